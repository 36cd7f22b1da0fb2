/*
 * Biometric unlock callback: on an error it only logs the code and onSuccess is not called. On
 * success with persist set, it stores the time in milliseconds in HeadsetAudio.prefs under a key
 * from TextUtils2.prefixedKey. That key is built from the signed-in user's id, read from the "me"
 * JSON string in the same preferences. onSuccess.a() runs after that in either case.
 */
package app.ui;

import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricPrompt;
import android.util.Log;

import org.json.JSONObject;

import app.text.TextUtils2;

public final class UnlockCallback extends BiometricPrompt.AuthenticationCallback {
    public final boolean  persist;
    public final app.functional.Action onSuccess;

    public UnlockCallback(boolean persist, app.functional.Action onSuccess) {
        this.persist   = persist;
        this.onSuccess = onSuccess;
    }

    @Override
    public final void onAuthenticationError(int code, CharSequence msg) {
        Log.i("AdminPages", "unlock not given (" + code + ")");
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        if (persist) {
            // Remember the unlock time per signed-in user id.
            String pfx = "admin_unlocked_";
            String key;
            SharedPreferences spm = HeadsetAudio.prefs;
            SharedPreferences.Editor editor = spm.edit();
            SharedPreferences spu = HeadsetAudio.prefs;
            // A missing or unparseable "me" value leaves me null, so the key is built from id 0.
            String js = spu.getString("me", null);
            JSONObject me = null;
            if (js != null) {
                Object m;
                try {
                    m = new JSONObject(js);
                } catch (Throwable th) {
                    m = new k1.b_2(th);
                }
                me = m instanceof k1.b_2
                        ? null : (JSONObject) m;
            }
            long meId = me != null ? me.optLong("id", 0L) : 0L;
            key = TextUtils2.prefixedKey(meId, pfx);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the time is visible before onSuccess runs.
            editor.putLong(key, System.currentTimeMillis()).apply();
        }
        onSuccess.a();
    }
}
