/*
 * Bound to a button, invoke first runs ThunkCallable kind 11 on holder. It then starts one of two
 * async server calls through ServerEventTask, both taking the client id. Kind 0 builds its own
 * result handler, and any other kind hands the result to SessionCallback kind 2.
 */
package app.ui;

import android.app.Activity;

import app.core.Pair;
import app.net.http.NetworkUtil;
import app.result.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Buttons of a signed-in app in the mini-app settings: 0 signs the app out everywhere
 * (POST /api/login/logout-all) and says so, 1 revokes its agent (POST /api/agents/mine), which
 * SessionCallback 2 reports. The open dialog in holder is closed first.
 */
public final class SessionLogoutListener implements Function1 {
    public final int kind;
    public final Object holder;
    public final Activity activity;
    public final String clientId;
    public final String clientName;

    public SessionLogoutListener(int kind, Object holder, Activity activity, String clientId, String clientName) {
        this.kind = kind;
        this.holder = holder;
        this.activity = activity;
        this.clientId = clientId;
        this.clientName = clientName;
    }

    @Override
    public final Object invoke(Object view) {
        new ThunkCallable(11, this.holder).call();
        // Any nonzero kind takes the revoke path, not only 1.
        if (this.kind != 0) {
            AppExecutors.runAsync(new ServerEventTask(this.clientId, 2), new SessionCallback(this.activity, 2));
            return Unit.INSTANCE;
        }
        // Copied to locals for the anonymous handler below.
        final Activity activity = this.activity;
        final String name = this.clientName;
        AppExecutors.runAsync(new ServerEventTask(this.clientId, 3), new Function1() {
            @Override
            public Object invoke(Object obj) {
                Object value = ((Result) obj).value;
                Throwable error = Result.exceptionOrNull(value);
                // On success the client's name fills the template; a failure shows its own
                // message, or the generic net.failed text when it has none.
                String message = error == null ? NetworkUtil.formatTemplate("yapp.logged_out", new Pair("name", name))
                        : error.getMessage() == null ? NetworkUtil.formatTemplate("net.failed") : error.getMessage();
                // The result arrives later, so the activity is checked again before the toast.
                if (ViewUtils.isActivityAlive(activity)) {
                    AuthFlow.showToast(activity, message);
                }
                return Unit.INSTANCE;
            }
        });
        return Unit.INSTANCE;
    }
}
