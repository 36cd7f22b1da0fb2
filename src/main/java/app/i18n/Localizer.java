package app.i18n;

import app.net.http.NetworkUtil;

// NetworkUtil's string lookup under another name.
public abstract class Localizer extends NetworkUtil {
}
