/*
 * Turns a tap in a group-picker dialog into a server request that adds a device to the chosen
 * group or removes it. The kind passed to the constructor picks the endpoint: 0 posts to the join
 * path and any other value to the leave path. Both branches build the same body from the account
 * id and the tapped group's id. They fill a message template with the device name and the group
 * name, then pass everything, with the completion callback, to DeviceDialogs.postRequest.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;

import org.json.JSONObject;

import app.lang.Pair;
import app.net.http.NetworkUtil;
import app.util.DialogHolder;

public final class DeviceGroupClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Group JSON objects in the same order as the dialog rows, because the click index selects one
     * directly.
     */
    public final ArrayList devices;
    public final Activity activity;
    public final long accountId;
    public final String deviceName;
    public final ActivityAction callback;

    public DeviceGroupClickListener(ArrayList arrayList, final Activity activity, long j, String str, ActivityAction activityAction, int i) {
        this.kind = i;
        this.devices = arrayList;
        this.activity = activity;
        this.accountId = j;
        this.deviceName = str;
        this.callback = activityAction;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            Activity action = this.activity;
            ActivityAction onDone = this.callback;
            String deviceUid = this.deviceName;
            long accountId = this.accountId;
            ArrayList devices = this.devices;
            switch (this.kind) {
                case 0: {
                    Pair[] args = new Pair[2];
                    // i is the tapped row. An index past the end of devices throws
                    // IndexOutOfBoundsException.
                    JSONObject group = (JSONObject) devices.get(i);
                    D1.g holder = DeviceDialogs.holder;
                    // optLong returns 0 when the group has no id, so such a group is sent as group
                    // 0 rather than failing.
                    JSONObject body = new JSONObject().put("account", accountId).put("group", group.optLong("id"));
                    // These pairs fill the name and group placeholders in the template. optString
                    // gives an empty string when the group has no name.
                    args[0] = new Pair("name", deviceUid);
                    String groupName = group.optString("name");
                    args[1] = new Pair("group", groupName);
                    DeviceDialogs.postRequest(action, "/api/me/devices/join", body, NetworkUtil.formatTemplate("hwdev.joined", args), onDone);
                    return;
                }
                // Every kind other than 0 is treated as leave.
                default: {
                    Pair[] args = new Pair[2];
                    JSONObject group = (JSONObject) devices.get(i);
                    D1.g holder = DeviceDialogs.holder;
                    JSONObject body = new JSONObject().put("account", accountId).put("group", group.optLong("id"));
                    args[0] = new Pair("name", deviceUid);
                    String groupName = group.optString("name");
                    args[1] = new Pair("group", groupName);
                    DeviceDialogs.postRequest(action, "/api/me/devices/leave", body, NetworkUtil.formatTemplate("hwdev.left", args), onDone);
                    return;
                }
            }
        } catch (Throwable th) {
            // Lets JSONObject.put's checked JSONException escape unchanged.
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
