/*
 * Runs as a Function1 on the clicked view, which it ignores. Everything it needs is captured at
 * construction.
 */
package app.ui;

import android.app.Activity;

import org.json.JSONObject;

import app.functional.Action;
import app.net.http.NetworkUtil;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * "Log out" on a device signed in as the user: closes the device list, asks, then posts
 * /api/me/devices/logout and shows the list again (also when cancelled).
 */
public final class DeviceLogoutClick implements Function1 {
    public final ThunkCallable closeList;
    public final Activity activity;
    public final JSONObject device;
    public final String name;

    public DeviceLogoutClick(ThunkCallable closeList, Activity activity, JSONObject device, String name) {
        this.closeList = closeList;
        this.activity = activity;
        this.device = device;
        this.name = name;
    }

    @Override
    public final Object invoke(Object view) {
        // The list is closed before the confirm dialog opens, which is why both cancel and success
        // are given refresh to bring it back.
        this.closeList.call();
        final Activity activity = this.activity;
        // optString gives "" when the device JSON has no id, and the request is still sent with
        // it.
        final String deviceId = this.device.optString("id");
        final String name = this.name;
        // One refresh action serves both the cancel path of the dialog and the completion of the
        // logout request.
        final ActivityAction refresh = new ActivityAction(activity, 1);
        // Built now but run only if the user confirms; it uses the captured locals, not this
        // object's fields.
        Action logout = new Action() {
            @Override
            public Object call() {
                try {
                    // The success message is the hwdev.logged_out template with the device name
                    // filled in.
                    DeviceDialogs.requestDeviceAction(activity, "/api/me/devices/logout", new JSONObject().put("device", deviceId),
                            NetworkUtil.formatTemplate("hwdev.logged_out", new app.core.Pair("name", name)), refresh);
                } catch (org.json.JSONException e) {
                    // A JSONException from put is wrapped unchecked, because this call declares no
                    // checked exceptions.
                    throw new IllegalStateException(e);
                }
                return Unit.INSTANCE;
            }
        };
        // The title and the confirm button both use hwdev.logout; the question is
        // hwdev.unbind_confirm with the name filled in.
        DeviceDialogs.showConfirmDialog(activity, NetworkUtil.formatTemplate("hwdev.logout"),
                NetworkUtil.formatTemplate("hwdev.unbind_confirm", new app.core.Pair("name", name)),
                NetworkUtil.formatTemplate("hwdev.logout"), refresh, logout);
        return Unit.INSTANCE;
    }
}
