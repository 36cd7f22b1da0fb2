/*
 * Deferred action on another user, chosen by kind. Kind 0 opens the remark dialog, kind 1 opens
 * the report dialog with 0 as its second id, and any other kind blocks the user. Each passes
 * targetId and text to the activity and returns k1.g.a.
 */
package app.ui;

import app.functional.Action;
import app.intrinsics.Checks;

import xin.ymgymg.ptt.MainActivity;

public final class MainActionTask implements Action {
    public final int kind;
    public final MainActivity activity;
    public final long targetId;
    public final String text;

    public MainActionTask(int kind, long targetId, String text, MainActivity mainActivity) {
        this.kind = kind;
        this.activity = mainActivity;
        this.targetId = targetId;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        long targetId = this.targetId;
        MainActivity mainActivity = this.activity;
        String text = this.text;
        k1.g unit = k1.g.a;
        switch (this.kind) {
            case 0: {
                int state = MainActivity.stateFlag;
                // A null text throws here before anything reaches the activity.
                Checks.checkNotNull(text);
                mainActivity.showRemarkDialog(targetId, text);
                return unit;
            }
            case 1: {
                int state = MainActivity.stateFlag;
                String reportText = this.text;
                Checks.checkNotNull(reportText);
                // Every report made through this task passes 0L as the second id.
                this.activity.showReportDialog(this.targetId, 0L, reportText);
                return unit;
            }
            default: {
                int state = MainActivity.stateFlag;
                Checks.checkNotNull(text);
                mainActivity.blockUser(targetId, text);
                return unit;
            }
        }
    }
}
