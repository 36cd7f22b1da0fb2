/*
 * Manages a per-user signing key in the Android keystore, used for biometric confirmation,
 * together with a string saved in shared preferences under confirm_key_ plus the user id.
 * generateKey creates the keystore key and exports its public key and optional attestation chain,
 * and the enroll dialogs and submitEnroll send them to the server. hasKey requires both the saved
 * string and the keystore entry. confirmCard and authenticate2 use them once enrolled, and
 * checkRateLimit spaces out prompts through a shared timestamp.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.util.Base64;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.TextUtils2;
import app.net.http.NetworkUtil;
import app.text.StringUtils;

public abstract class DeviceTrust {

    /**
     * Time in milliseconds of the last accepted prompt, or 0 before any. It is shared by all
     * callers and changed only by the compareAndSet in checkRateLimit.
     */
    public static final AtomicLong lastPromptTime = new AtomicLong(0);

    /**
     * Returns the saved string for user j, or an empty string when none is stored. If the
     * preferences were never set up, nothing is returned and the method ends in a throw.
     */
    public static String getStoredKey(long j) {
        SharedPreferences sharedPreferences = HeadsetAudio.prefs;
        if (sharedPreferences != null) {
            String string = sharedPreferences.getString("confirm_key_" + j, "");
            return string == null ? "" : string;
        }
        x1.e_2.h("sp");
        throw null;
    }

    /**
     * True only when the saved string for the user is non-empty and the keystore also holds the
     * alias. Any exception while loading or querying the keystore counts as false instead of
     * propagating.
     */
    public static boolean hasKey(long userId) {
        if (getStoredKey(userId).length() > 0) {
            Object exists;
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                exists = keyStore.containsAlias(keyAlias(userId));
            } catch (Throwable th) {
                exists = new k1.b_2(th);
            }
            if ((Boolean) (exists instanceof k1.b_2 ? Boolean.FALSE : exists)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null key deletes the preference entry rather than storing null. apply updates the
     * in-memory preferences at once and writes to disk later, so later reads through the same
     * object see the change.
     */
    public static void saveKey(long userId, String key) {
        SharedPreferences sharedPreferences = HeadsetAudio.prefs;
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (key == null) {
                edit.remove("confirm_key_" + userId);
            } else {
                edit.putString("confirm_key_" + userId, key);
            }
            edit.apply();
            return;
        }
        x1.e_2.h("sp");
        throw null;
    }

    /**
     * Clears the saved string before touching the keystore and ignores keystore errors. If
     * deletion fails, hasKey still returns false, because the string is already gone.
     */
    public static void removeKey(long userId) {
        saveKey(userId, null);
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry(keyAlias(userId));
        } catch (Throwable th) {
        }
    }

    public static String keyAlias(long j) {
        return TextUtils2.concat(j, "ptt-confirm-");
    }

    public static final NamedArray generateKey(long userId, byte[] challenge, boolean attest) throws IOException,
            InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            CertificateException {
        // Drop any previous key for this user before creating a new one.
        try {
            // Deletion errors are ignored, so enrolling works whether or not an older entry
            // exists.
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry(keyAlias(userId));
        } catch (Throwable th) {
        }
        String alias = keyAlias(userId);
        // The key needs user authentication and is invalidated when new biometrics are enrolled.
        // authenticate2 handles that case by removing the key and reporting
        // err.confirm_key_invalid.
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias, 4).setDigests("SHA-256")
                .setUserAuthenticationRequired(true).setInvalidatedByBiometricEnrollment(true);
        if (attest) {
            builder.setAttestationChallenge(challenge);
        }
        // From API 30 the authentication parameters are set through ActivityManagerUtils; older
        // versions use the duration-based call with -1.
        if (Build.VERSION.SDK_INT >= 30) {
            ActivityManagerUtils.setAuthValidity(builder);
        } else {
            builder.setUserAuthenticationValidityDurationSeconds(-1);
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        generator.initialize(builder.build());
        // The public key's encoded form is returned Base64 encoded as the name part of the result.
        String publicKey = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), 2);
        JSONArray chain = new JSONArray();
        // The certificate chain is read back only when attestation was requested. Otherwise, or
        // when the keystore has no chain for the alias, the returned array is empty.
        if (attest) {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Certificate[] certificateChain = keyStore.getCertificateChain(keyAlias(userId));
            if (certificateChain != null) {
                for (Certificate certificate : certificateChain) {
                    chain.put(Base64.encodeToString(certificate.getEncoded(), 2));
                }
            }
        }
        return new NamedArray(publicKey, chain);
    }

    public static void showEnrollDialog(final Activity activity, final long userId, final app.functional.Action onSuccess, final app.functional.Action onError) {
        // The positive button continues enrollment through EnrollClick with both callbacks; the
        // negative button and dismissing the dialog both pass onSuccess to the cancel handlers.
        new AlertDialog.Builder(activity).setTitle(NetworkUtil.formatTemplate("confirm.enroll_title")).setMessage(NetworkUtil.formatTemplate("confirm.enroll_text")).setPositiveButton(NetworkUtil.formatTemplate("confirm.enroll_ok"), new EnrollClick(activity, onSuccess, userId, onError, 0)).setNegativeButton(NetworkUtil.formatTemplate("dlg.cancel"), new CancelClick(0, onSuccess)).setOnCancelListener(new CancelListener(0, onSuccess)).show();
    }

    public static void showCodeDialog(final Activity activity, final long userId, final String nonce, NamedArray enrollKey, final String phone, final String prefill, final app.functional.Action onSuccess, final app.functional.Action onError) {
        // prefill must be non-null, since its length is read. When it is empty the field stays
        // blank and shows the code placeholder.
        final EditText createHintEditText = ViewHelpers.createHintEditText(activity, NetworkUtil.formatTemplate("login.code_ph"), true, 6);
        if (prefill.length() > 0) {
            createHintEditText.setText(prefill);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(NetworkUtil.formatTemplate("confirm.enroll_title")).setMessage(NetworkUtil.formatTemplate("confirm.code_text", new k1.a_2("phone", phone)));
        LinearLayout layout = ViewHelpers.createDefaultVerticalLayout(activity, 20, null, 2);
        ViewHelpers.addChildView(layout, createHintEditText, null);
        // setCancelable(false) blocks back-button and outside-tap dismissal, so the cancel
        // listener runs only if code cancels the dialog.
        builder.setView(layout).setCancelable(false).setPositiveButton(NetworkUtil.formatTemplate("confirm.enroll_ok"), new EnrollCodeClick(createHintEditText, activity, userId, nonce, enrollKey, phone, onSuccess, onError)).setNegativeButton(NetworkUtil.formatTemplate("dlg.cancel"), new CancelClick(2, onSuccess)).setOnCancelListener(new CancelListener(1, onSuccess)).show();
    }

    public static void submitEnroll(final Activity activity, final long userId, String str, NamedArray namedArray, String str2, final app.functional.Action onSuccess, final app.functional.Action onError) {
        try {
            // The body carries the public key, attestation chain, nonce and a device label made of
            // manufacturer and model, truncated with a limit of 40. code is added only when str2
            // is non-empty.
            JSONObject put = new JSONObject().put("pub", namedArray.name).put("chain", namedArray.items).put("nonce", str)
                    .put("device", StringUtils.truncate(Build.MANUFACTURER + " " + Build.MODEL, 40));
            if (str2.length() > 0) {
                put.put("code", str2);
            }
            AppExecutors.runAsync(new ApiRequest(put, 6), new ConfirmCallback(activity, onSuccess, userId, onError, str, namedArray));
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    public static void confirmCard(Activity activity, MsgItem msgItem, JSONObject jSONObject, Function1 eventListener, boolean z, app.functional.Action callback) {
        try {
            SharedPreferences sharedPreferences = HeadsetAudio.prefs;
            JSONObject obj = null;
            if (sharedPreferences != null) {
                // The current user id comes from the JSON saved under "me". Missing or unparsable
                // text gives id 0, and the string saved for that id is sent as key.
                String string = sharedPreferences.getString("me", null);
                if (string != null) {
                    Object failure;
                    try {
                        failure = new JSONObject(string);
                    } catch (Throwable th) {
                        failure = new k1.b_2(th);
                    }
                    if (failure instanceof k1.b_2) {
                        failure = null;
                    }
                    obj = (JSONObject) failure;
                }
                long optLong = obj == null ? 0L : obj.optLong("id", 0L);
                JSONObject jSONObject2 = msgItem.card;
                // The card version falls back to 1 both when the message has no card and when the
                // card has no version field. The same value is computed again for the callback.
                JSONObject put = new JSONObject().put("id", msgItem.msgId).put("version", jSONObject2 != null ? jSONObject2.optInt("version", 1) : 1).put("button", jSONObject.optString("id")).put("key", getStoredKey(optLong));
                // callback and eventListener are cast to ApiRequestTask2 and AgentActionCallback,
                // so any other implementation passed in fails with ClassCastException.
                AppExecutors.runAsync(new ApiRequest(put, 5), new CardConfirmCallback(activity, (ApiRequestTask2) callback, z, optLong, msgItem, jSONObject, (AgentActionCallback) eventListener, jSONObject2 != null ? jSONObject2.optInt("version", 1) : 1));
                return;
            }
            x1.e_2.h("sp");
            throw null;
        } catch (Throwable th2) {
            throw rethrowUnchecked(th2);
        }
    }

    /**
     * Initializes a SHA256withECDSA signature with the user's private key and starts a biometric
     * prompt bound to it through a CryptoObject. The signature can be used only after the user
     * authenticates, and BiometricConfirmCallback receives all the arguments for the follow-up.
     */
    public static void authenticate2(final int i, final long j, final long j2, final Activity activity, final String str, final String str2, final Function1 service, final JSONObject jSONObject, final app.functional.Action furtherAction) {
        Signature storedKey;
        try {
            KeyStore instance = KeyStore.getInstance("AndroidKeyStore");
            instance.load(null);
            Key key = instance.getKey(keyAlias(j), null);
            storedKey = null;
            PrivateKey privateKey = key instanceof PrivateKey ? (PrivateKey) key : null;
            // A missing key is treated like an invalidated one, so it also clears the saved string
            // and the keystore entry before the toast.
            if (privateKey == null) {
                throw new KeyPermanentlyInvalidatedException();
            }
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(privateKey);
            storedKey = signature;
        } catch (KeyPermanentlyInvalidatedException unused) {
            removeKey(j);
            toast(activity, NetworkUtil.formatTemplate("err.confirm_key_invalid"));
            furtherAction.a();
            return;
        } catch (Exception unused2) {
            toast(activity, NetworkUtil.formatTemplate("err.confirm_key_invalid"));
            furtherAction.a();
            return;
        }
        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(activity).setTitle(NetworkUtil.formatTemplate("confirm.title")).setSubtitle(NetworkUtil.formatTemplate("confirm.prompt_sub")).setDescription(str2);
        // From API 30 the allowed authenticators are set through ActivityManagerUtils; earlier
        // versions get a cancel button that runs CancelClick with furtherAction.
        if (Build.VERSION.SDK_INT >= 30) {
            ActivityManagerUtils.setAuthenticators(builder);
        } else {
            builder.setNegativeButton(NetworkUtil.formatTemplate("dlg.cancel"), activity.getMainExecutor(), new CancelClick(1, furtherAction));
        }
        BiometricPrompt build = builder.build();
        CancellationSignal cancellationSignal = new CancellationSignal();
        build.authenticate(new BiometricPrompt.CryptoObject(storedKey), cancellationSignal, activity.getMainExecutor(), new BiometricConfirmCallback(i, j2, j, activity, str, str2, service, jSONObject, furtherAction));
    }

    /**
     * Returns the current time when a prompt may start; otherwise it shows a toast and returns 0.
     * The previous time must be 0 or more than 120000 ms (two minutes) old, and compareAndSet must
     * still find that value. For example, with the last prompt at 1000000 and now at 1100000, the
     * gap is 100000, so it returns 0. Of two threads racing past the check, only one can win the
     * swap.
     */
    public static long checkRateLimit(Activity activity) {
        long currentTimeMillis = System.currentTimeMillis();
        AtomicLong atomicLong = lastPromptTime;
        long j = atomicLong.get();
        if (!((j == 0 || currentTimeMillis - j > 120000) && atomicLong.compareAndSet(j, currentTimeMillis))) {
            toast(activity, NetworkUtil.formatTemplate("card.pending"));
            return 0L;
        }
        return currentTimeMillis;
    }

    public static void toast(Activity activity, String str) {
        Toast.makeText(activity, str, 1).show();
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
