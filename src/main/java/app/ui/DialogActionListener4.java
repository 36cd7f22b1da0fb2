/*
 * Handles the positive button of two dialogs; which one depends on the constructor used. The
 * rename dialog compares the edited text with the original: if it is unchanged or empty, it only
 * runs the callback, and otherwise it sends an update request and runs the callback through
 * DispatchFunction. The other dialog starts a biometric confirmation, passing the prepared JSON
 * body and the request task.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import app.functional.Action;
import texts.TextUtils2;

// Click handler shared by two dialogs; $id picks the branch in onClick().
public class DialogActionListener4 implements DialogInterface.OnClickListener {
    public final int $id;
    public final Action action;
    /**
     * Either the JSON request body (id 0) or the EditText to read (id 1).
     */
    public final Object payload;
    /**
     * The shown text for id 0; for id 1, the original value the edit is compared against.
     */
    public final String text;
    public final long itemId;
    public final Activity activity;

    public DialogActionListener4(Activity activity, long itemId, JSONObject body, String text, ApiRequestTask2 action) {
        this.$id = 0;
        this.activity = activity;
        this.itemId = itemId;
        this.payload = body;
        this.text = text;
        this.action = action;
    }

    public DialogActionListener4(EditText editText, String text, ActivityAction action, long itemId, Activity activity) {
        this.$id = 1;
        this.payload = editText;
        this.text = text;
        this.action = action;
        this.itemId = itemId;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface _dialog, int which) {
        if (this.$id != 0) {
            String obj = TextUtils2.textOf((EditText) this.payload).toString();
            // An empty or unchanged entry sends no request; the callback still runs so the caller
            // can close or refresh.
            if (obj.length() == 0 || obj.equals(this.text)) {
                ((ActivityAction) this.action).call();
                return;
            }
            ExecutorService executorService = AppExecutors.ioExecutor;
            // Sends the new text for itemId with request kind 3, and DispatchFunction with code 10
            // is given the same callback for the result.
            AppExecutors.runAsync(new ApiRequest2(this.itemId, obj, 3), new DispatchFunction(this.activity, 10, (ActivityAction) this.action));
            return;
        }
        // Runs the "selftest" confirmation; the body and request task are passed on for
        // BiometricConfirm to use.
        BiometricConfirm.authenticate2(0, this.itemId, 0L, this.activity, "selftest", this.text, new SessionCallback(this.activity, 3), (JSONObject) this.payload, (ApiRequestTask2) this.action);
    }
}
