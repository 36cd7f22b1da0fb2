/*
 * Offers DeviceTrust's device-key operations under other names. Every method forwards its
 * arguments unchanged and in order. sequence is the very AtomicLong held as lastPromptTime, so an
 * update under either name is seen under both.
 */
package app.ui;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicLong;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

// DeviceTrust under another name: the device key and its confirmation dialogs.
public abstract class BiometricConfirm extends DeviceTrust {
    public static final AtomicLong sequence = lastPromptTime;

    /**
     * Shows the message for that activity through DeviceTrust.toast.
     */
    public static void showMessage(Activity activity, String message) {
        toast(activity, message);
    }

    public static void forgetKey(long userId) {
        removeKey(userId);
    }

    /**
     * Answers what hasKey answers for userId.
     */
    public static boolean isEnrolled(long userId) {
        return hasKey(userId);
    }

    public static void submitConfirmation(Activity activity, MsgItem msgItem, JSONObject button, Function1 listener, boolean retried, app.functional.Action callback) {
        confirmCard(activity, msgItem, button, listener, retried, callback);
    }

    /**
     * Despite its name, this submits a key, with the nonce and the code, through submitEnroll; it
     * does not show a prompt.
     */
    public static void startConfirm(Activity activity, long userId, String nonce, NamedArray key, String code, app.functional.Action onSuccess, app.functional.Action onError) {
        submitEnroll(activity, userId, nonce, key, code, onSuccess, onError);
    }

    /**
     * All nine arguments, with their short names as they stand, go to authenticate2 in the same
     * order.
     */
    public static void confirm(int i, long j, long j2, Activity activity, String str, String str2, Function1 service, JSONObject jSONObject, app.functional.Action furtherAction) {
        authenticate2(i, j, j2, activity, str, str2, service, jSONObject, furtherAction);
    }

    // Asks the user to enrol a device key: onDone releases the caller, onEnrolled goes on once the key exists.
    public static void requestKey(Activity activity, long userId, app.functional.Action onDone, app.functional.Action onEnrolled) {
        showEnrollDialog(activity, userId, onDone, onEnrolled);
    }

    public static void prompt(Activity activity, long userId, app.functional.Action onDone, app.functional.Action onEnrolled) {
        // prompt is a second name for requestKey: both show the same enrolment dialog with the
        // same two actions.
        showEnrollDialog(activity, userId, onDone, onEnrolled);
    }
}
