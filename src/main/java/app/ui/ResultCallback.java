/*
 * Handles the result of the code change. It stops if the activity is gone, and shows the failure
 * if the result holds one. Otherwise it merges the new code into the stored "me" profile, shows a
 * toast and runs onSaved.
 */
package app.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import org.json.JSONObject;

import app.net.http.NetworkUtil;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Kind 8: the answer to changing the user's 8-digit code (POST /api/me/code): the new code is
 * stored with the profile and announced, and the caller's refresh runs; a refusal is shown.
 */
public final class ResultCallback implements Function1 {
    public final Activity activity;
    public final String code;
    public final ThunkCallable onSaved;
    public final int kind;

    public ResultCallback(final Activity activity, final String code, final ThunkCallable onSaved, final int kind) {
        this.activity = activity;
        this.code = code;
        this.onSaved = onSaved;
        this.kind = kind;
    }

    @Override
    public final Object invoke(final Object result) {
        final Activity activity = this.activity;
        // Checked first, so nothing is shown on a finished activity; in that case the profile is
        // not updated either.
        if (!ViewUtils.isActivityAlive(activity)) {
            return Unit.INSTANCE;
        }
        final Object value = ((k1.c_2) result).a;
        final Throwable failure = k1.c_2.a(value);
        if (failure != null) {
            ViewUtils.showNetworkError(activity, failure);
            return Unit.INSTANCE;
        }
        try {
            final SharedPreferences prefs = HeadsetAudio.prefs;
            final String saved = prefs.getString("me", null);
            // The stored profile's other fields are kept and only code is replaced; a missing
            // profile starts as an empty object.
            final JSONObject me = saved != null ? new JSONObject(saved) : new JSONObject();
            prefs.edit().putString("me", me.put("code", this.code).toString()).apply();
        } catch (Exception e) {
            ViewUtils.showNetworkError(activity, e);
            return Unit.INSTANCE;
        }
        Toast.makeText(activity, NetworkUtil.formatTemplate("code.saved", new app.core.Pair("code", this.code)), 0).show();
        // Reached only after the save succeeded.
        this.onSaved.call();
        return Unit.INSTANCE;
    }
}
