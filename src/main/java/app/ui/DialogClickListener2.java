/*
 * A dialog button listener that, on a click, starts one background request through
 * AppExecutors.runAsync and hands the outcome to a handler bound to the same activity. The mode
 * picks the task and handler pair. The two three-argument constructors set it by argument order
 * alone: (activity, title, message) gives mode 1 and (title, message, activity) gives mode 2.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String message;
    public final int mode;
    public final String title;

    public DialogClickListener2(int i, Activity activity, String title, String message) {
        this.mode = i;
        this.title = title;
        this.activity = activity;
        this.message = message;
    }

    public DialogClickListener2(Activity activity, String title, String message) {
        this.mode = 1;
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity activity = this.activity;
        String message = this.message;
        String title = this.title;
        switch (this.mode) {
            case 0:
                AppExecutors.runAsync(new ServerEventTask(title, 3), new DeviceDialogHandler(activity, message, 0));
                return;
            case 1:
                AppExecutors.runAsync(new ApiRequestCall(title, message, 0), new DeviceDialogHandler(activity, message, 1));
                return;
            case 2:
                AppExecutors.runAsync(new ApiRequestCall(title, message, 4), new SessionCallback(activity, 6));
                return;
            // Mode 3 and any value outside 0 to 2 take this branch.
            default:
                AppExecutors.runAsync(new ServerEventTask(title, 10), new DeviceDialogHandler(activity, message, 3));
                return;
        }
    }

    public DialogClickListener2(String title, String message, Activity activity) {
        this.mode = 2;
        this.title = title;
        this.message = message;
        this.activity = activity;
    }
}
