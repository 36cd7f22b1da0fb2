/*
 * Unwraps the Outcome of the sign-in request and, while the activity is still alive, either opens
 * the returned url or shows a toast. Every path returns Unit.
 */
package app.ui;

import android.app.Activity;

import org.json.JSONObject;

import app.core.Outcome;
import app.net.http.NetworkUtil;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Result of signing in to a mini app (POST /api/login/open): opens the returned url in the
 * browser, or says that no browser could take it.
 */
public final class OpenAppCallback implements Function1 {
    public final Activity activity;
    public final String client;
    public final String name;
    public final String returnTo;

    public OpenAppCallback(Activity activity, String client, String name, String returnTo) {
        this.activity = activity;
        this.client = client;
        this.name = name;
        this.returnTo = returnTo;
    }

    @Override
    public final Object invoke(Object obj) {
        Object value = ((Outcome) obj).value;
        // Once the activity is no longer alive, the result is dropped without any toast, error or
        // success.
        if (!ViewUtils.isActivityAlive(this.activity)) {
            return Unit.INSTANCE;
        }
        Throwable error = Outcome.exceptionOf(value);
        if (error != null) {
            String message = error.getMessage();
            // An error with no message falls back to the net.failed text.
            AuthFlow.showToast(this.activity, message == null ? NetworkUtil.formatTemplate("net.failed") : message);
            return Unit.INSTANCE;
        }
        // optString gives "" for a missing url, which the empty check on the next line catches.
        String url = ((JSONObject) value).optString("url");
        // An empty url and a browser that cannot take it both end in the same no_browser toast.
        if (url.length() == 0 || !ViewUtils.openUrlInBrowser(this.activity, url)) {
            AuthFlow.showToast(this.activity, NetworkUtil.formatTemplate("yapp.no_browser"));
        }
        return Unit.INSTANCE;
    }
}
