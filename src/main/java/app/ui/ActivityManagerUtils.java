/*
 * Gives fixed-argument access to a few platform calls: SDK extension version, biometric
 * capability, key authentication settings, prompt authenticators and process exit history.
 * DeviceTrust uses the key and prompt helpers on API 30 and later, and the two exit-reason helpers
 * differ only in how many records they request.
 */
package app.ui;

import android.app.ActivityManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.ext.SdkExtensions;
import android.security.keystore.KeyGenParameterSpec;

import java.util.List;

public abstract class ActivityManagerUtils {

    public static int getSdkExtension() {
        return SdkExtensions.getExtensionVersion(30);
    }

    public static int canAuthenticate(BiometricManager biometricManager) {
        return biometricManager.canAuthenticate(32783);
    }

    public static void setAuthValidity(KeyGenParameterSpec.Builder builder) {
        builder.setUserAuthenticationParameters(0, 3);
    }

    public static void setAuthenticators(BiometricPrompt.Builder builder) {
        builder.setAllowedAuthenticators(32783);
    }

    public static List getExitReasons(ActivityManager am, String packageName) {
        // The returned list holds at most ten records for the package; getRecentExitReasons runs
        // the same query capped at five.
        return am.getHistoricalProcessExitReasons(packageName, 0, 10);
    }

    public static List getRecentExitReasons(ActivityManager am, String packageName) {
        return am.getHistoricalProcessExitReasons(packageName, 0, 5);
    }
}
