/*
 * Handles a dialog button that answers a pending device request. On a click it reads the device
 * JSON from the holder and builds a MainActions follow-up bound to the activity. It then passes
 * both, with the device id, to DeviceDialogs.respondToRequest.
 */
package app.ui;

import android.content.DialogInterface;

import org.json.JSONObject;

import xin.ymgymg.ptt.MainActivity;
import app.strings.DialogHolder;

/**
 * Both kinds answer the device request. Kind 0 passes true (accept) with MainActions 9,
 * and other kinds pass false with MainActions 10.
 */
public final class DeviceDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final long deviceId;
    /**
     * The holder's value must be a JSONObject by the time a button is clicked. It is read on click
     * rather than at construction, so it can be filled in after the listener is created.
     */
    public final DialogHolder result;

    public DeviceDialogClickListener(MainActivity activity, long deviceId, DialogHolder result, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.deviceId = deviceId;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        DialogHolder result = this.result;
        switch (this.kind) {
            case 0: {
                int requestCode = MainActivity.REQUEST_CODE;
                DialogHolder pattern = DeviceDialogs.devicePathPattern;
                JSONObject device = (JSONObject) result.value;
                MainActivity activity = this.activity;
                MainActions actions = new MainActions(activity, 9);
                DeviceDialogs.respondToRequest(activity, this.deviceId, device, true, actions);
                return;
            }
            default: {
                int requestCode = MainActivity.REQUEST_CODE;
                DialogHolder pattern = DeviceDialogs.devicePathPattern;
                JSONObject device = (JSONObject) result.value;
                MainActivity activity = this.activity;
                MainActions actions = new MainActions(activity, 10);
                DeviceDialogs.respondToRequest(activity, this.deviceId, device, false, actions);
                return;
            }
        }
    }
}
