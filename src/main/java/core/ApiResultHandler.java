/*
 * Shows a request's outcome as a toast and, after a success, may reload the agent list. The
 * liveness check comes first, so a screen closed during the request gets neither the toast nor the
 * reload. message is a string key, not the displayed text.
 */
package core;

import android.widget.Toast;

import app.net.http.NetworkUtil;
import app.ui.DiagnosticsCallback3;
import app.ui.ViewUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import xin.ymgymg.ptt.DiagnosticsActivity;

/** Kind 1: the answer to an agent-list request: the message's text (or the error) as a toast, then the list again if asked. */
public final class ApiResultHandler implements Function1 {
    public final int kind;
    public final String message;
    public final DiagnosticsActivity activity;
    public final boolean refresh;

    public ApiResultHandler(final int kind, final String message, final DiagnosticsActivity activity, final boolean refresh) {
        this.kind = kind;
        this.message = message;
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public final Object invoke(final Object result) {
        final DiagnosticsActivity activity = this.activity;
        if (!ViewUtils.isActivityAlive(activity)) {
            return Unit.INSTANCE;
        }
        final Throwable failure = k1.c_2.a(((k1.c_2) result).a);
        // A non-null failure ends the call here, so the refresh below runs only after a success.
        if (failure != null) {
            final String error = failure.getMessage();
            // Toast duration 0 is Toast.LENGTH_SHORT. A failure without a message falls back to
            // the net.failed text.
            Toast.makeText(activity, error != null ? error : NetworkUtil.formatTemplate("net.failed"), 0).show();
            return Unit.INSTANCE;
        }
        // message is looked up through formatTemplate in the current language rather than shown as
        // it stands.
        Toast.makeText(activity, NetworkUtil.formatTemplate(this.message), 0).show();
        if (this.refresh) {
            // A fresh DiagnosticsCallback3 of kind 3 is invoked with null only when refresh was
            // set at construction.
            new DiagnosticsCallback3(activity, 3).invoke(null);
        }
        return Unit.INSTANCE;
    }
}
