package app.ui;

import android.app.Activity;
import android.view.View;

import app.identity.Unit;
import app.intrinsics.Checks;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * A one-argument Kotlin function used as a click handler. It requires the clicked View to be
 * non-null, calls the owner thunk, and then calls DeviceDialogs.respondToRequest with the
 * activity, id, payload and callback. Mode 0 passes true and every other mode passes false; the
 * function returns Unit.
 */
public final class ViewClickAction implements Function1 {
    public final int mode;
    public final ThunkCallable owner;
    public final Activity activity;
    public final long id;
    public final JSONObject payload;
    public final ActivityAction callback;

    public ViewClickAction(ThunkCallable owner, Activity activity, long id, JSONObject payload, ActivityAction callback, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.activity = activity;
        this.id = id;
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object object) {
        Unit unit = Unit.INSTANCE;
        ThunkCallable thunk = owner;
        int selected = mode;
        // Any argument that is not a View fails here with ClassCastException. A null passes the
        // cast but is rejected by checkNotNullParameter.
        View view = (View) object;
        switch (selected) {
            case 0:
                Checks.checkNotNullParameter("it", view);
                // The thunk runs before the response call, in both branches.
                thunk.call();
                DeviceDialogs.respondToRequest(activity, id, payload, true, callback);
                return unit;
            default:
                Checks.checkNotNullParameter("it", view);
                thunk.call();
                DeviceDialogs.respondToRequest(activity, id, payload, false, callback);
                return unit;
        }
    }
}
