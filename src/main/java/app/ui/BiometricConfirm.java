package app.ui;

// DeviceTrust under another name: the device key and its confirmation dialogs.
public abstract class BiometricConfirm extends DeviceTrust {
}
