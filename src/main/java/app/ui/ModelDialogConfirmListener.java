/*
 * Handles the confirm button of a model dialog. For an installed model it calls requestJoinGroup
 * with the id and name; otherwise it runs BackgroundJob for that id asynchronously, with an
 * ActionCallback bound to the activity.
 */
package app.ui;

import android.content.DialogInterface;

import xin.ymgymg.ptt.MainActivity;

public final class ModelDialogConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity $activity;
    public final boolean $installed;
    public final String $modelId;
    public final String $name;

    public ModelDialogConfirmListener(boolean installed, MainActivity activity, String modelId, String name) {
        this.$installed = installed;
        this.$activity = activity;
        this.$modelId = modelId;
        this.$name = name;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String id = this.$modelId;
        boolean installed = this.$installed;
        MainActivity activity = this.$activity;

        if (installed) {
            activity.requestJoinGroup(id, this.$name);
        } else {
            // Calling getClass() has no effect except throwing NullPointerException when activity
            // is null, which happens before any work is queued.
            activity.getClass();
            AppExecutors.runAsync(new BackgroundJob(id, 9), new ActionCallback(activity, 0));
        }
    }
}
