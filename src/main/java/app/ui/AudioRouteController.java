package app.ui;

/** The headset link callback as the communication-device listener holds it (HeadsetLinkCallback). */
public interface AudioRouteController extends AudioCallback {
}
