/*
 * Adds nothing to ApiResultHandler: the activity, request callback, retry flag, user id, message
 * item, pressed button JSON, action callback and version pass through unchanged.
 */
package app.ui;

import android.app.Activity;
import org.json.JSONObject;

// The same callback as ApiResultHandler: the answer to a confirmed card button.
public final class CardConfirmCallback extends ApiResultHandler {
    public CardConfirmCallback(Activity activity, ApiRequestTask2 callback, boolean retry, long userId, MsgItem item, JSONObject button, AgentActionCallback action, int version) {
        super(activity, callback, retry, userId, item, button, action, version);
    }
}
