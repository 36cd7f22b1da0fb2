/*
 * Receives the Result of starting an enrolment. On failure it shows the error's message, or the
 * "net.failed" text when the exception has none, and then runs onDone. On success it takes the
 * nonce and the new key from the started value and submits the enrolment with an empty code
 * through DeviceTrust.submitEnroll, passing on both actions. It always returns Unit.
 */
package app.ui;

import android.app.Activity;

import app.functional.Action;
import app.net.http.NetworkUtil;
import app.result.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Result of starting a confirm-key enrolment (ApiRequestTask2 3: the server's nonce, whether a code
 * is needed, and the new key): the key is submitted with no code, and the server's answer asks for
 * the code when it needs one. A failure is shown and onDone runs (kind 1).
 */
public final class BiometricUnlock implements Function1 {
    public final Activity activity;
    public final Action onDone;
    public final long userId;
    public final Action onEnrolled;
    public final int kind;

    public BiometricUnlock(Activity activity, Action onDone, long userId, Action onEnrolled, int kind) {
        this.activity = activity;
        this.onDone = onDone;
        this.userId = userId;
        this.onEnrolled = onEnrolled;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        // exceptionOrNull gives null for a successful value, and the failure's Throwable
        // otherwise.
        Object value = ((Result) obj).value;
        Throwable error = Result.exceptionOrNull(value);
        if (error != null) {
            String message = error.getMessage();
            DeviceTrust.toast(this.activity, message == null ? NetworkUtil.formatTemplate("net.failed") : message);
            // onDone runs here only on failure; on success it is handed to submitEnroll instead.
            this.onDone.invoke();
            return Unit.INSTANCE;
        }
        // A success value of any other type would throw ClassCastException here.
        k1.e_2 started = (k1.e_2) value;
        // submitEnroll takes the actions as the app.functional.Action that showEnrollDialog was given.
        DeviceTrust.submitEnroll(this.activity, this.userId, (String) started.a, (NamedArray) started.c, "",
                (app.functional.Action) this.onDone, (app.functional.Action) this.onEnrolled);
        return Unit.INSTANCE;
    }
}
