/*
 * Holds the context of a confirmation request and, on a dialog click, forwards it to
 * BiometricConfirm.confirm together with the message's msgId and the entry's id. The dialog and
 * the button index are ignored, so every button using this listener triggers the same call.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;

import org.json.JSONObject;

    public final class EventClickListener implements DialogInterface.OnClickListener {
        public final Activity activity;
        public final long startedAt;
        public final JSONObject items;
        public final MsgItem msgItem;
        public final int fire;
        public final JSONObject entry;
        public final String timeoutStr;
        public final AgentActionCallback agentCallback;
        public final ApiRequestTask2 onResult;

        public EventClickListener(Activity activity, long j, JSONObject jSONObject, MsgItem msgItem, int i, JSONObject jSONObject2, String str, AgentActionCallback agentActionCallback, ApiRequestTask2 requestTask2) {
            this.activity = activity;
            this.startedAt = j;
            this.items = jSONObject;
            this.msgItem = msgItem;
            this.fire = i;
            this.entry = jSONObject2;
            this.timeoutStr = str;
            this.agentCallback = agentActionCallback;
            this.onResult = requestTask2;
        }

        @Override // android.content.DialogInterface.OnClickListener
        public final void onClick(DialogInterface dialogInterface, int i) {
            long msgId = this.msgItem.msgId;
            // optString returns an empty string when the entry has no id.
            String optString = this.entry.optString("id");
            String timeoutStr = this.timeoutStr;
            AgentActionCallback agentCallback = this.agentCallback;
            ApiRequestTask2 onResult = this.onResult;
            Activity activity2 = this.activity;
            long startedAt = this.startedAt;
            JSONObject items = this.items;
            int fire = this.fire;
            // Everything except msgItem.msgId and the entry id comes from final fields, so
            // repeated clicks pass the same values; those two are read at click time.
            BiometricConfirm.confirm(fire, startedAt, msgId, activity2, optString, timeoutStr, agentCallback, items, onResult);
        }
    }
