package i18n;

import app.net.http.NetworkUtil;

// NetworkUtil's string lookup under another name (VoiceStudioActivity).
public abstract class Texts extends NetworkUtil {
}
