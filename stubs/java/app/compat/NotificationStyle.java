package app.compat;

/** NotificationCompat.BigTextStyle under another name; bigText = mBigText (w.h_2.d makes the real style of it). */
public class NotificationStyle {
    public CharSequence bigText;

    /** The arguments are R8's (a merge id, guess); the style takes none. */
    public NotificationStyle(int kind, boolean unused) {
    }
}
