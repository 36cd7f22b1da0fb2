/*
 * Adds nothing to ActivityAction; the activity and the mode pass through unchanged.
 */
package app.ui;

import android.app.Activity;

// The same merged action as ActivityAction (1 refreshes the device list).
public final class DeviceListener extends ActivityAction {
    public DeviceListener(Activity activity, int mode) {
        super(activity, mode);
    }
}
