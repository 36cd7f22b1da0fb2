/*
 * Runnable that runs one of two actions against an AdminFeedbackActivity, chosen by action: 0
 * reloads the feedback through loadFeedback, and any other value scrolls the activity's scroll
 * view to the bottom.
 */
package app.ui;

import android.widget.ScrollView;

import xin.ymgymg.ptt.AdminFeedbackActivity;

public final class AdminFeedbackTask implements Runnable {
    public final int action;
    public final AdminFeedbackActivity owner;

    public AdminFeedbackTask(AdminFeedbackActivity adminFeedbackActivity, int i) {
        this.action = i;
        this.owner = adminFeedbackActivity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                int initialFlag = AdminFeedbackActivity.INITIAL_STATE;
                this.owner.loadFeedback();
                return;
            default:
                ScrollView scrollView = this.owner.scrollView;
                // 130 is Android's View.FOCUS_DOWN, so fullScroll jumps to the end of the content.
                scrollView.fullScroll(130);
                return;
        }
    }
}
