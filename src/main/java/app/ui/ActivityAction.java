/*
 * Runs one of three activity actions picked by mode and returns k1.g.a: mode 0 recreates the
 * activity, mode 1 refreshes the device dialogs, and any other mode starts the app update download
 * when AppUpdater.updateInfo is set.
 */
package app.ui;

import android.app.Activity;

import org.json.JSONObject;

public class ActivityAction implements app.functional.Action {
    public final int mode;
    public final Activity activity;

    public ActivityAction(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object a() {
        JSONObject f;
        switch (this.mode) {
            case 0:
                this.activity.recreate();
                return k1.g.a;
            case 1:
                DeviceDialogs.refreshDevices(this.activity);
                return k1.g.a;
            default:
                final Activity activity = this.activity;
                f = AppUpdater.updateInfo;
                // Without update info no download starts.
                if (f != null) {
                    AppUpdater.instance.startDownload(activity, f);
                }
                return k1.g.a;
        }
    }
}
