package app.ui;

// ActivityManagerUtils (the API 30 wrappers) under the name the biometric, admin-gate and exit-reason callers use.
public abstract class BiometricCompat extends ActivityManagerUtils {
}
