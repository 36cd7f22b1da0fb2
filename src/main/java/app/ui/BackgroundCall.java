/*
 * Defers a call to BiometricConfirm.submitConfirmation, passing the captured activity, session,
 * payload, listener and callback, with true for its boolean flag. Both op branches make the
 * identical call, so op does not change the behaviour, and a() returns k1.g.a once the call comes
 * back.
 */
package app.ui;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public final class BackgroundCall implements app.functional.Action {
    public final int op;
    public final Activity activity;
    public final AgentActionCallback listener;
    public final MsgItem session;
    public final ApiRequestTask2 callback;
    public final JSONObject payload;

    /**
     * The parameter order differs from the field order: payload comes third, the listener fourth
     * and op last.
     */
    public BackgroundCall(Activity activity, MsgItem session, JSONObject payload, AgentActionCallback listener, ApiRequestTask2 callback, int op) {
        this.op = op;
        this.activity = activity;
        this.session = session;
        this.payload = payload;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public final Object a() {
        k1.g unit = k1.g.a;
        switch (this.op) {
            case 0:
                AtomicLong lastPromptTime = BiometricConfirm.lastPromptTime;
                BiometricConfirm.submitConfirmation(activity, session, payload, listener, true, callback);
                return unit;
            default:
                AtomicLong lastPromptTime2 = BiometricConfirm.lastPromptTime;
                BiometricConfirm.submitConfirmation(activity, session, payload, listener, true, callback);
                return unit;
        }
    }
}
