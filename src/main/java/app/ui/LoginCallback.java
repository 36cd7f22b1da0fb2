/*
 * Handles the result of a login challenge request for one activity. If the activity is gone it
 * only runs the callback; on an error it either starts key enrollment or shows the message and
 * runs the callback. On a JSON reply with non-empty "text" it hands that text to
 * BiometricConfirm.authenticate2 under the prompt tag "login:" followed by loginKind.
 */
package app.ui;

import android.app.Activity;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import app.net.http.NetworkUtil;

public final class LoginCallback implements Function1 {
    public final Activity activity;
    /**
     * Run whenever the flow ends without reaching authentication: dead activity, reported error or
     * empty challenge text.
     */
    public final ApiRequestTask2 callback;
    public final LoginPrompt session;
    public final boolean allowRetry;
    public final long requestId;
    public final String loginKind;

    public LoginCallback(Activity activity, ApiRequestTask2 apiRequestTask2, boolean allowRetry, long requestId, String loginKind, LoginPrompt loginPrompt) {
        this.activity = activity;
        this.callback = apiRequestTask2;
        this.allowRetry = allowRetry;
        this.requestId = requestId;
        this.loginKind = loginKind;
        this.session = loginPrompt;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Activity activity = this.activity;
        if (!ViewHelpers.isActivityAlive(activity)) {
            this.callback.call();
            return k1.g.a;
        }
        Throwable error = k1.c_2.a(((k1.c_2) obj).a);
        boolean allowRetry = this.allowRetry;
        long requestId = this.requestId;
        String loginKind = this.loginKind;
        LoginPrompt loginPrompt = this.session;
        if (error != null) {
            String reason = error instanceof ApiException ? ((ApiException) error).reason : null;
            ApiRequestTask2 apiRequestTask2 = this.callback;
            // Only the "confirm_no_key" reason with allowRetry false drops the stored key for
            // requestId and offers enrollment; any other error, or that reason with allowRetry
            // set, goes to the toast.
            if (x1.e_2.a(reason, "confirm_no_key") && !allowRetry) {
                BiometricConfirm.removeKey(requestId);
                BiometricConfirm.showEnrollDialog(activity, requestId, apiRequestTask2, new DeviceActions(loginKind, requestId, activity, apiRequestTask2, loginPrompt, 1));
            } else {
                // Falls back to the "net.failed" text when the error carries no message.
                BiometricConfirm.toast(activity, error.getMessage() != null ? error.getMessage() : NetworkUtil.formatTemplate("net.failed"));
                apiRequestTask2.call();
            }
        }
        Object value = ((k1.c_2) obj).a;
        if (!(value instanceof k1.b_2)) {
            JSONObject jSONObject = (JSONObject) value;
            // An empty or missing "text" field is handled like a network failure.
            if (jSONObject.optString("text").length() == 0) {
                BiometricConfirm.toast(activity, NetworkUtil.formatTemplate("net.failed"));
                this.callback.call();
            } else {
                BiometricConfirm.authenticate2(0, requestId, 0L, activity, "login:".concat(loginKind), jSONObject.optString("text"), loginPrompt, jSONObject, this.callback);
            }
        }
        return k1.g.a;
    }
}
