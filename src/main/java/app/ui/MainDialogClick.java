/*
 * Handles the two buttons of a main-screen dialog. Both buttons start an EmptyWorkTask in the
 * background for the stored stamp, and an ActionHandler for the activity and key gets the result.
 * Kind 0 passes true to both, and any other kind passes false.
 */
package app.ui;

import android.content.DialogInterface;

import xin.ymgymg.ptt.MainActivity;

public final class MainDialogClick implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final String key;
    public final long stamp;

    public MainDialogClick(int i, long j, String str, MainActivity mainActivity) {
        this.kind = i;
        this.stamp = j;
        this.activity = mainActivity;
        this.key = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        long j = this.stamp;
        String str = this.key;
        switch ( this.kind ) {
            case 0:
                int i2 = MainActivity.REQUEST_CODE;
                // The true flag is given to both the task and ActionHandler 3, so the two agree.
                EmptyWorkTask emptyWorkTask = new EmptyWorkTask(j, true, 0);
                AppExecutors.runAsync(emptyWorkTask, new ActionHandler(3, mainActivity, str, true));
                break;
            default:
                int i3 = MainActivity.REQUEST_CODE;
                // Every kind other than 0 ends up here with false.
                EmptyWorkTask emptyWorkTask2 = new EmptyWorkTask(j, false, 0);
                AppExecutors.runAsync(emptyWorkTask2, new ActionHandler(3, mainActivity, str, false));
                break;
        }
    }
}
