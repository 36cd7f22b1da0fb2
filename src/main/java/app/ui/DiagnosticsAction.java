/*
 * Adds nothing to DiagnosticsCallback3; the diagnostics screen and the kind that picks the section
 * pass through unchanged.
 */
package app.ui;

import xin.ymgymg.ptt.DiagnosticsActivity;

// The same merged function as DiagnosticsCallback3 (1 card style, 2 memories, 3 agents, 4 signed-in apps, 5 confirm keys, 6 own API key).
public final class DiagnosticsAction extends DiagnosticsCallback3 {
    public DiagnosticsAction(DiagnosticsActivity activity, int kind) {
        super(activity, kind);
    }
}
