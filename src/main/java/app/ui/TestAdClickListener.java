/*
 * Click listener for the test ad screen's buttons. Kind 0 asks the activity to close. Any other
 * kind claims the reward.
 */
package app.ui;

import android.view.View;

import xin.ymgymg.ptt.TestAdActivity;

/**
 * 测试广告页两个按钮的点击：kind 0 关闭，其他领取奖励。
 */
public final class TestAdClickListener implements View.OnClickListener {
    public final int kind;
    public final TestAdActivity activity;

    public TestAdClickListener(TestAdActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The kind was fixed at construction, so one listener instance always does the same thing.
        TestAdActivity a = this.activity;
        switch (this.kind) {
            case 0:
                a.onCloseRequested();
                break;
            default:
                a.claimReward();
                break;
        }
    }
}
