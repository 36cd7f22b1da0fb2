/*
 * Runs only if the activity's appState is still the same object held by this listener's
 * DialogHolder. In that case it removes the queued hide task from the main handler and clears both
 * the task and appState.
 */
package app.ui;

import android.content.DialogInterface;

import app.holder.DialogHolder;
import xin.ymgymg.ptt.MainActivity;

// Clears the pending renew state when the dialog belonging to it is dismissed.
public final class RenewDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;
    public final DialogHolder renewRequest;

    public RenewDismissListener(MainActivity activity, DialogHolder renewRequest) {
        this.activity = activity;
        this.renewRequest = renewRequest;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // This is an identity check. If a newer request has replaced appState, dismissing the
        // older dialog leaves the newer state untouched.
        if (activity.appState == renewRequest.value)
        {
            if (activity.pendingHideTask != null)
                AppExecutors.mainHandler.removeCallbacks(activity.pendingHideTask);
            activity.pendingHideTask = null;
            activity.appState = null;
        }
    }
}
