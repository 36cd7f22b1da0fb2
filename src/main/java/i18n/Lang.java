package i18n;

import app.net.http.NetworkUtil;

// NetworkUtil's string lookup under another name (MainActivity), which also reads what the board asked to open once
// the main screen is up: JoinFormatter's logTag (a conversation key) and debugEnabled (the AI chat).
public abstract class Lang extends NetworkUtil {
}
