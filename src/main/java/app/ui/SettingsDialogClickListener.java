/*
 * Handles a choice in a settings list dialog and always dismisses the dialog first. If the chosen
 * index equals which, it only runs the callback. Otherwise mapper turns the index into a JSON
 * body, which is posted to the device settings endpoint with a saved message and the callback.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import app.net.http.NetworkUtil;
import app.strings.DialogHolder;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final int which;
    public final ActivityAction callback;
    public final Activity activity;
    public final Function1 mapper;

    public SettingsDialogClickListener(int which, ActivityAction callback, Activity activity, Function1 mapper) {
        this.which = which;
        this.callback = callback;
        this.activity = activity;
        this.mapper = mapper;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int v) {
        dialogInterface.dismiss();
        ActivityAction callback = this.callback;
        // For example, with which set to 2, tapping index 2 only runs the callback, while tapping
        // index 0 posts mapper(0).
        if (v == this.which) {
            callback.invoke();
            return;
        }
        DialogHolder pattern = DeviceDialogs.devicePathPattern;
        Integer index = v;
        JSONObject jsonObject = (JSONObject) this.mapper.invoke(index);
        String saved = NetworkUtil.formatTemplate("hwdev.saved");
        DeviceDialogs.requestDeviceAction(this.activity, "/api/me/devices/settings", jsonObject, saved, callback);
    }
}
