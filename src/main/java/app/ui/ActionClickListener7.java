/*
 * Stores a device id, a detail string, an activity and a holder object, and on any dialog click
 * passes the device id to x1.e_2.b and then calls DeviceDialogs.approveDevice with the holder's b
 * field cast to String.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;

    // action 0 以 false 调用 approveDevice，其余以 true 调用
    public final class ActionClickListener7 implements DialogInterface.OnClickListener {
        public final int action;
        public final Activity activity;
        public final String deviceId;
        public final D1.g holder;
        public final String detail;

        /**
         * The fields are only stored here; the holder's b field is read in onClick, so the value
         * passed on is the one it holds at click time, not at construction.
         */
        public ActionClickListener7(int i, D1.g dialogHolder, Activity activity, String str, String str2) {
            this.action = i;
            this.activity = activity;
            this.deviceId = str;
            this.holder = dialogHolder;
            this.detail = str2;
        }

        @Override // android.content.DialogInterface.OnClickListener
        public final void onClick(DialogInterface dialog, int i) {
            D1.g dialogHolder = this.holder;
            Activity activity = this.activity;
            String str = this.deviceId;
            String str2 = this.detail;
            // The dialog and the button index are ignored, so every button sharing this listener
            // makes the same call, and any action other than 0 takes the default branch.
            switch (this.action) {
                case 0: {
                    x1.e_2.b(str);
                    String str3 = (String) dialogHolder.b;
                    DeviceDialogs.approveDevice(activity, str, false, str3, str2);
                    return;
                }
                default: {
                    x1.e_2.b(str);
                    String str3 = (String) dialogHolder.b;
                    DeviceDialogs.approveDevice(activity, str, true, str3, str2);
                    return;
                }
            }
        }
    }
