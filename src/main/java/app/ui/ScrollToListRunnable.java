/*
 * Runs one feedback-screen step, chosen by kind. Kind 0 smoothly scrolls the feedback ScrollView
 * down to the top of the replies list. Any other kind asks the activity to fetch replies with
 * false.
 */
package app.ui;

import android.view.View;
import android.widget.ScrollView;

import app.intrinsics.Checks;
import xin.ymgymg.ptt.FeedbackActivity;

public final class ScrollToListRunnable implements Runnable {
    public final int kind;
    public final FeedbackActivity activity;

    public ScrollToListRunnable(FeedbackActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    FeedbackActivity activity = this.activity;
                    // Both the scroll view and the replies layout must already be set on the
                    // activity. If either is missing, the check throws before any scrolling.
                    ScrollView scroll = activity.scrollView;
                    if (scroll == null) {
                        Checks.throwUninitializedProperty("scroll");
                        throw null;
                    }
                    View list = activity.repliesLayout;
                    if (list == null) {
                        Checks.throwUninitializedProperty("list");
                        throw null;
                    }
                    // The list's top is measured within its parent, so the scroll lands at the
                    // list's start.
                    scroll.smoothScrollTo(0, list.getTop());
                    return;
                }
            default:
                {
                    this.activity.fetchReplies(false);
                    return;
                }
        }
    }
}
