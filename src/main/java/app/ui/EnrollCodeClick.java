/*
 * Forwards all eight values unchanged to TextInputConfirmListener: the code field, the activity,
 * user id, nonce, key, phone number, and the success and failure actions.
 */
package app.ui;

import android.app.Activity;
import android.widget.EditText;
import app.functional.Action;

// The same dialog listener as TextInputConfirmListener: submits the enrolment code.
public final class EnrollCodeClick extends TextInputConfirmListener {
    public EnrollCodeClick(EditText input, Activity activity, long userId, String nonce, NamedArray key, String phone, Action onSuccess, Action onFailure) {
        super(input, activity, userId, nonce, key, phone, onSuccess, onFailure);
    }
}
