/*
 * Holds everything the sign-in approval needs until the biometric step finishes, then hands it to
 * AuthFlow.approveLogin with the signed proof.
 */
package app.ui;

import android.app.Activity;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A website sign-in waiting for the user's biometric confirmation: given the signed proof, it
 * approves the sign-in as the confirm dialog would have without one.
 */
public final class LoginPrompt implements Function1 {
    public final Activity activity;
    public final String ticket;
    public final String via;
    public final String returnTo;
    // The dialog's flag; the approval sends it inverted as "agree".
    public final boolean flag;
    public final boolean confirmSensitive;

    public LoginPrompt(final Activity activity, final String ticket, final String via, final String returnTo, final boolean flag, final boolean confirmSensitive) {
        this.activity = activity;
        this.ticket = ticket;
        this.via = via;
        this.returnTo = returnTo;
        this.flag = flag;
        this.confirmSensitive = confirmSensitive;
    }

    @Override
    public final Object invoke(final Object proof) {
        // proof must be a JSONObject, or the cast throws; ticket, via, returnTo and
        // confirmSensitive pass through unchanged, while flag true sends agree as false.
        AuthFlow.approveLogin(this.activity, this.ticket, this.via, this.returnTo, !this.flag, this.confirmSensitive, (JSONObject) proof);
        return Unit.INSTANCE;
    }
}
