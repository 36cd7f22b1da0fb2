/*
 * Handles the outcome of a BiometricPrompt whose CryptoObject holds a Signature. Errors run done
 * and may show the error text. Success runs done, then builds a newline-joined string from a
 * version tag, the request's challenge, the timestamp, the sequence, the device id, a SHA-256 hash
 * of message and the auth method. It signs that string and hands challenge, key, sig and method to
 * callback as a JSONObject. When signing fails, the key for requestId is removed and an error is
 * shown instead.
 */
package app.ui;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.Signature;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import app.functional.Action;
import app.net.http.NetworkUtil;

// Signs the confirmation challenge with the key unlocked by the biometric prompt and passes
// the signed answer to the callback.
public final class BiometricConfirmCallback extends BiometricPrompt.AuthenticationCallback {
    public final Action done;
    public final Activity activity;
    public final JSONObject request;
    public final long timestamp;
    public final int sequence;
    public final String deviceId;
    public final String message;
    public final Function1 callback;
    public final long requestId;

    public BiometricConfirmCallback(int sequence, long timestamp, long requestId, Activity activity, String deviceId, String message, Function1 callback, JSONObject request, Action done) {
        this.done = done;
        this.activity = activity;
        this.request = request;
        this.timestamp = timestamp;
        this.sequence = sequence;
        this.deviceId = deviceId;
        this.message = message;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override // android.hardware.biometrics.BiometricPrompt.AuthenticationCallback
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        // done runs before anything else, here and in onAuthenticationSucceeded, so it is called
        // even when no answer is produced.
        this.done.invoke();
        // 10 and 5 are BiometricPrompt's user-cancelled and cancelled codes, which end without a
        // toast.
        if (errorCode == 10 || errorCode == 5) {
            return;
        }
        DeviceTrust.toast(this.activity, errString.toString());
    }

    @Override // android.hardware.biometrics.BiometricPrompt.AuthenticationCallback
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        try {
            Signature signature;
            Object signed;
            this.done.invoke();
            BiometricPrompt.CryptoObject cryptoObject = result.getCryptoObject();
            // Without a CryptoObject or a Signature nothing can be signed, so only a toast is
            // shown and callback is never called.
            if (cryptoObject == null || (signature = cryptoObject.getSignature()) == null) {
                DeviceTrust.toast(this.activity, NetworkUtil.formatTemplate("err.confirm_failed"));
                return;
            }
            // Only from API 30 on can the result report its type: there, type 2 (biometric) gives
            // biometric and any other type gives device_credential; below API 30 the method is
            // always biometric.
            String method = (Build.VERSION.SDK_INT < 30 || result.getAuthenticationType() != 2) ? Build.VERSION.SDK_INT >= 30 ? "device_credential" : "biometric" : "biometric";
            JSONObject requestJson = this.request;
            String challenge = requestJson.optString("challenge");
            String timestampText = String.valueOf(this.timestamp);
            String sequenceText = String.valueOf(this.sequence);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            Charset utf8 = D1.a_2.a;
            byte[] messageBytes = this.message.getBytes(utf8);
            String messageHash = l1.h_2.d0(digest.digest(messageBytes), new ActionHandler2(6));
            // The signed input is these seven values joined in this order, so changing any value,
            // their order or the version tag changes the signed bytes.
            String[] parts = new String[]{"ptt-confirm-v2", challenge, timestampText, sequenceText, this.deviceId, messageHash, method};
            String input = l1.i_2.w0(l1.j_2.j0(parts), "\n", null, null, 62);
            try {
                byte[] bytes = input.getBytes(utf8);
                signature.update(bytes);
                // Flag 2 is Base64.NO_WRAP, which keeps the signature on one line.
                signed = Base64.encodeToString(signature.sign(), 2);
            } catch (Throwable th) {
                signed = new k1.b_2(th);
            }
            // A failure in update or sign removes the key stored for requestId and stops without
            // calling callback.
            if (k1.c_2.a(signed) != null) {
                DeviceTrust.removeKey(this.requestId);
                DeviceTrust.toast(this.activity, NetworkUtil.formatTemplate("err.confirm_key_invalid"));
                return;
            }
            JSONObject put = new JSONObject().put("challenge", challenge).put("key", requestJson.optString("key")).put("sig", (String) signed).put("method", method);
            this.callback.invoke(put);
        } catch (Throwable thrown) {
            // Anything thrown above, checked or not, is rethrown unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Lets checked exceptions (JSONException, NoSuchAlgorithmException) pass through unwrapped.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
