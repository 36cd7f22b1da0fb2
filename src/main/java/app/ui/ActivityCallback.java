/*
 * Adds nothing to DiagnosticsCallback; the activity and kind go unchanged to its constructor.
 */
package app.ui;

import xin.ymgymg.ptt.DiagnosticsActivity;

// The same merged callback as DiagnosticsCallback (0 shows the agent list).
public final class ActivityCallback extends DiagnosticsCallback {
    public ActivityCallback(DiagnosticsActivity activity, int kind) {
        super(activity, kind);
    }
}
