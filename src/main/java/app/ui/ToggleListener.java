/*
 * Each switch gets its own listener with a fixed kind. A change in either direction makes the same
 * runApiCall, carrying only the action name for that kind.
 */
package app.ui;

import android.widget.CompoundButton;

import xin.ymgymg.ptt.DiagnosticsActivity;

/**
 * The switches of one agent in the agent list: 0 mute, 1 announce its messages aloud, 2 renew
 * automatically. A change posts that action for the agent (POST /api/agents/mine), and the server
 * sets it to the new state.
 */
public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final String agentId;
    public final DiagnosticsActivity activity;
    public final int kind;

    public ToggleListener(String agentId, DiagnosticsActivity activity, int kind) {
        this.agentId = agentId;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // Any kind other than 0 or 1 maps to auto.
        String action = this.kind == 0 ? "mute" : this.kind == 1 ? "announce" : "auto";
        // All three switches pass team.saved as the message template key and false as the last
        // flag.
        DiagnosticsActivity.runApiCall(this.activity, this.agentId, action, "team.saved", false);
    }
}
