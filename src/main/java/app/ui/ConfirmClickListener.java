/*
 * Dialog button handler that runs a confirmed action on an id, picked by kind. Kind 0 runs
 * ApiRequestTask2 of kind 5 with a ResponseHandler for a MainActivity. Kind 1 runs ApiRequestTask2
 * of kind 8 with a TeamMenuAction for a TeamActions. Any other kind deletes the clip on a
 * VoiceStudioActivity. The owner's runtime type must match its kind, or the cast fails.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import xin.ymgymg.ptt.MainActivity;
import xin.ymgymg.ptt.VoiceStudioActivity;

public class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final long id;

    public final Object owner;

    public final int kind;

    public ConfirmClickListener(long id, MainActivity mainActivity) {
        this.kind = 0;
        this.id = id;
        this.owner = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        long id = this.id;
        Object owner = this.owner;
        // The clicked button index is not consulted; any click triggers the action.
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) owner;
                int requestCode = MainActivity.REQUEST_CODE;
                ExecutorService executorService = AppExecutors.ioExecutor;
                AppExecutors.runAsync(new ApiRequestTask2(5, id), new ResponseHandler(mainActivity, id, 2));
                return;
            case 1:
                TeamActions teamActions = (TeamActions) owner;
                // getClass() here throws NullPointerException for a null owner before any work is
                // queued.
                teamActions.getClass();
                AppExecutors.runAsync(new ApiRequestTask2(8, id), new TeamMenuAction(teamActions, id, 1));
                return;
            default:
                Set set = VoiceStudioActivity.SAMPLE_RATES;
                ((VoiceStudioActivity) owner).deleteClip(id, false);
                return;
        }
    }

    /**
     * The caller picks the kind, so owner must be a TeamActions for kind 1 and a
     * VoiceStudioActivity for any kind other than 0 and 1.
     */
    public ConfirmClickListener(Object owner, long id, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.id = id;
    }
}
