/*
 * Handles the confirm button of a login-approval dialog. When a checkbox is present and unchecked,
 * it shows a toast and leaves the dialog open. Otherwise it dismisses the dialog and either
 * approves the login at once, when requiresAuth is false, or goes through biometric confirmation.
 * That path reads the stored user id from the "me" JSON in HeadsetAudio.prefs and picks the async
 * request or the prompt, depending on whether that id is enrolled.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import org.json.JSONObject;

import app.net.http.NetworkUtil;

public final class ConfirmClickListener2 implements View.OnClickListener {

    public final CheckBox checkBox;
    public final Activity activity;
    public final AlertDialog dialog;
    public final boolean requiresAuth;
    public final String userName;
    public final String email;
    public final String token;
    public final boolean flag;

    public ConfirmClickListener2(Activity activity, AlertDialog dialog, CheckBox checkBox, String userName, String email, String token, boolean requiresAuth, boolean flag) {
        this.checkBox = checkBox;
        this.activity = activity;
        this.dialog = dialog;
        this.requiresAuth = requiresAuth;
        this.userName = userName;
        this.email = email;
        this.token = token;
        this.flag = flag;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        D1.g linkPattern = AuthFlow.linkPattern;
        Activity activity = this.activity;
        CompoundButton compoundButton = this.checkBox;
        // A null checkBox means no extra consent is asked for; the click then goes through, and
        // confirmSensitive ends up false.
        if (compoundButton != null && !compoundButton.isChecked()) {
            AuthFlow.showToast(activity, NetworkUtil.formatTemplate("ylogin.sensitive_needed"));
            return;
        }
        this.dialog.dismiss();
        boolean confirmSensitive = compoundButton != null && compoundButton.isChecked();
        String userName = this.userName;
        String email = this.email;
        boolean requiresAuth = this.requiresAuth;
        String token = this.token;
        boolean flag = this.flag;
        if (!requiresAuth) {
            // In the direct path the token is passed through x1.e_2.b first, and approveLogin gets
            // the inverted flag.
            x1.e_2.b(token);
            AuthFlow.approveLogin(activity, userName, email, token, !flag, confirmSensitive, null);
            return;
        }
        // Holds every value the later confirmation steps need, so the callbacks below can finish
        // the approval.
        LoginPrompt loginPrompt = new LoginPrompt(activity, userName, email, token, flag, confirmSensitive);
        long storedId = BiometricConfirm.checkRateLimit(activity);
        // When checkRateLimit returns 0 the click ends here, with the dialog already dismissed and
        // nothing sent.
        if (storedId != 0) {
            SharedPreferences prefs = HeadsetAudio.prefs;
            Object parsedMe = null;
            JSONObject me = null;
            if (prefs == null) {
                x1.e_2.h("sp");
                throw null;
            }
            String string = prefs.getString("me", null);
            if (string != null) {
                Object parsed;
                try {
                    // Parse errors are caught and wrapped in a k1.b_2, which is then dropped, so
                    // malformed JSON acts like a missing entry.
                    parsed = new JSONObject(string);
                } catch (Throwable error) {
                    parsed = new k1.b_2(error);
                }
                if (!(parsed instanceof k1.b_2)) {
                    parsedMe = parsed;
                }
                me = (JSONObject) parsedMe;
            }
            // With no stored profile, bad JSON or no "id", uid is 0, and that value still goes to
            // the enrollment check.
            long uid = me != null ? me.optLong("id", 0) : 0L;
            ConfirmListener confirmListener = new ConfirmListener(2, storedId);
            // An enrolled uid runs ApiRequest2 through AppExecutors.runAsync with LoginCallback;
            // otherwise BiometricConfirm.prompt runs, with DeviceActions to continue afterwards.
            if (BiometricConfirm.isEnrolled(uid)) {
                ApiRequest2 inputs = new ApiRequest2(uid, userName);
                LoginCallback callback = new LoginCallback(activity, confirmListener, false, uid, userName, loginPrompt);
                AppExecutors.runAsync(inputs, callback);
            } else {
                BiometricConfirm.prompt(activity, uid, confirmListener, new DeviceActions(userName, uid, activity, confirmListener, loginPrompt, 0));
            }
        }
    }
}
