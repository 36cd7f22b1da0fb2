/*
 * Handles the result of an asynchronous confirmation call in one of two modes. Which constructor
 * is used sets the mode. In mode 0 a JSON response saves its id as the key for enrollId, shows a
 * toast and runs onSuccess. An ApiException with reason confirm_reauth starts a new request whose
 * result comes back to a mode 1 instance, and other errors are shown as a toast before callback
 * runs. In mode 1 an error is toasted and callback runs, while a JSON response opens the code
 * dialog. When the activity is no longer alive, either mode only runs callback.
 */
package app.ui;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicLong;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import app.net.http.NetworkUtil;
import app.util.TextUtils2;

public final class ConfirmCallback implements Function1 {
    public final int mode;
    public final Activity activity;
    public final app.functional.Action callback;
    public final long enrollId;
    public final String phone;
    public final NamedArray result;
    public final app.functional.Action onSuccess;

    /**
     * The two constructors differ only in parameter order: this order yields mode 0 and the other
     * yields mode 1.
     */
    public ConfirmCallback(Activity activity, app.functional.Action callback, long enrollId, app.functional.Action onSuccess, String phone, NamedArray result) {
        this.mode = 0;
        this.activity = activity;
        this.callback = callback;
        this.enrollId = enrollId;
        this.onSuccess = onSuccess;
        this.phone = phone;
        this.result = result;
    }

    public ConfirmCallback(Activity activity, app.functional.Action callback, long enrollId, String phone, NamedArray result, app.functional.Action onSuccess) {
        this.mode = 1;
        this.activity = activity;
        this.callback = callback;
        this.enrollId = enrollId;
        this.phone = phone;
        this.result = result;
        this.onSuccess = onSuccess;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        k1.g unit = k1.g.a;
        app.functional.Action action = this.onSuccess;
        int callbackMode = this.mode;
        app.functional.Action action2 = this.callback;
        Activity activity = this.activity;
        // The argument must be a k1.c_2. When its field a is not a k1.b_2, it is cast to
        // JSONObject, so any other type would throw ClassCastException.
        k1.c_2 result = (k1.c_2) obj;
        switch (callbackMode) {
            case 0:
                // A dead activity gets no toast or dialog, but callback still runs, so the caller
                // is always released.
                if (!ViewUtils.isActivityAlive(activity)) {
                    action2.a();
                    break;
                } else {
                    Object value = result.a;
                    AtomicLong sequence = BiometricConfirm.sequence;
                    if (!(value instanceof k1.b_2)) {
                        BiometricConfirm.saveKey(this.enrollId, ((JSONObject) value).optString("id"));
                        BiometricConfirm.toast(activity, NetworkUtil.formatTemplate("confirm.enrolled"));
                        action.a();
                    }
                    Throwable error = k1.c_2.a(result.a);
                    if (error != null) {
                        ApiException apiException = error instanceof ApiException ? (ApiException) error : null;
                        // Only an ApiException carrying reason confirm_reauth is retried. Every
                        // other error, including ones that are not ApiExceptions, goes to the
                        // toast path.
                        if (x1.e_2.a(apiException != null ? apiException.reason : null, "confirm_reauth")) {
                            // The retry hands this instance's fields to the mode 1 constructor, so
                            // the new request's result is handled by the default branch, which
                            // asks for a code.
                            AppExecutors.runAsync(new SettingsValueSupplier(15), new ConfirmCallback(activity, action2, this.enrollId, this.phone, this.result, action));
                            break;
                        } else {
                            String message = error.getMessage();
                            // An error without a message falls back to the net.failed template
                            // text.
                            if (message == null) {
                                message = NetworkUtil.formatTemplate("net.failed");
                            }
                            BiometricConfirm.toast(activity, message);
                            action2.a();
                            break;
                        }
                    }
                }
                break;
            default:
                if (!ViewUtils.isActivityAlive(activity)) {
                    action2.a();
                } else {
                    Throwable error2 = k1.c_2.a(result.a);
                    AtomicLong sequence2 = BiometricConfirm.sequence;
                    if (error2 != null) {
                        String message2 = error2.getMessage();
                        if (message2 == null) {
                            message2 = NetworkUtil.formatTemplate("net.failed");
                        }
                        BiometricConfirm.toast(activity, message2);
                        action2.a();
                    }
                    Object value2 = result.a;
                    if (!(value2 instanceof k1.b_2)) {
                        JSONObject jSONObject = (JSONObject) value2;
                        String string = jSONObject.optString("phone");
                        // The phone and dev_code read from this response are passed to the dialog
                        // along with the original phone, enrollId, result and both actions.
                        BiometricConfirm.showCodeDialog(activity, this.enrollId, this.phone, this.result, string, TextUtils2.optStringWith(string, "optString(...)", jSONObject, "dev_code", "optString(...)"), action2, action);
                        break;
                    }
                }
                break;
        }
        return unit;
    }
}
