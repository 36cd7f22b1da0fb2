package app.ui;

// DeviceDialogs under another name: device links, codes and cards.
public abstract class DeepLinks extends DeviceDialogs {
}
