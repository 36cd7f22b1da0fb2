package app.ui;

/** The headset link callback as the audio-device listener holds it (HeadsetLinkCallback). */
public interface DisconnectCallback extends AudioCallback {
}
