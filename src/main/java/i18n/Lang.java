package i18n;

import app.net.http.NetworkUtil;

// NetworkUtil's string lookup under another name (MainActivity), which also keeps what a link or a
// notification asked to open once the main screen is up.
public abstract class Lang extends NetworkUtil {
    // The conversation key to open next, or null.
    public static String pendingConv;
    // Whether the AI chat is to be opened next.
    public static boolean pendingAiChat;
}
