package app.ui;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Buttons of a signed-in app in the mini-app settings: 0 signs the app out everywhere
 * (POST /api/login/logout-all), 1 revokes its agent (POST /api/agents/mine). The open dialog in
 * holder is closed first; SessionCallback 2 reports the result.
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
        int op = this.kind == 0 ? 3 : 2;
        AppExecutors.runAsync(new ServerEventTask(this.clientId, op), new SessionCallback(this.activity, 2));
        return Unit.INSTANCE;
    }
}
