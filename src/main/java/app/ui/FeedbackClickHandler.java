/*
 * Forwards the diagnostics activity, the replies flag and the kind unchanged to
 * DiagnosticsCallback2, with no behaviour of its own.
 */
package app.ui;

import xin.ymgymg.ptt.DiagnosticsActivity;

// The same merged function as DiagnosticsCallback2 (0 opens the feedback page).
public final class FeedbackClickHandler extends DiagnosticsCallback2 {
    public FeedbackClickHandler(DiagnosticsActivity activity, boolean replies, int kind) {
        super(activity, replies, kind);
    }
}
