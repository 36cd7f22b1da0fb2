/*
 * Adds nothing to DialogActionListener4: the activity, item id, request body, text and follow-up
 * action pass through unchanged.
 */
package app.ui;

import android.app.Activity;

import org.json.JSONObject;

// The same dialog listener as DialogActionListener4 in its first form: OK on the confirm test signs
// the challenge after a biometric check.
public final class ConfirmOkListener extends DialogActionListener4 {
    public ConfirmOkListener(Activity activity, long itemId, JSONObject body, String text, ApiRequestTask2 action) {
        super(activity, itemId, body, text, action);
    }
}
