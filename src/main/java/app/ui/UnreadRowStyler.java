/*
 * A thin subclass: activity, solved and kind go unchanged to FeedbackCallback3, which does the
 * work.
 */
package app.ui;

import xin.ymgymg.ptt.AdminFeedbackActivity;

// The same merged function as FeedbackCallback3 (0 colours a feedback row).
public final class UnreadRowStyler extends FeedbackCallback3 {
    public UnreadRowStyler(AdminFeedbackActivity activity, boolean solved, int kind) {
        super(activity, solved, kind);
    }
}
