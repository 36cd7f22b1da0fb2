/*
 * Receives a proof JSONObject as a Function1 callback and forwards it to AuthFlow.approveLogin.
 * The activity, title, message, token and two flags captured at construction are passed along with
 * it.
 */
package app.ui;

import android.app.Activity;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class ApproveLoginCallback implements Function1 {
    public final boolean allowRetry;
    public final Activity activity;
    public final boolean fromSettings;
    public final String message;
    public final String title;
    public final String token;

    /**
     * Arguments are stored in this order: title, message, token, then the retry and settings
     * flags.
     */
    public ApproveLoginCallback(Activity activity, String str, String str2, String str3, boolean z, boolean z2) {
        this.activity = activity;
        this.title = str;
        this.message = str2;
        this.token = str3;
        this.allowRetry = z;
        this.fromSettings = z2;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        x1.e_2.e("proof", jSONObject);
        Activity activity = this.activity;
        String str = this.title;
        String str2 = this.message;
        String str3 = this.token;
        x1.e_2.b(str3);
        // The allowRetry flag is passed negated, so a callback built with true hands false to
        // approveLogin.
        AuthFlow.approveLogin(activity, str, str2, str3, !this.allowRetry, this.fromSettings, jSONObject);
        return k1.g.a;
    }
}
