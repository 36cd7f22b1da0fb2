package app.style;

/** NotificationCompat.BigTextStyle under another name. */
public class LongTextStyle extends app.compat.NotificationStyle {
    public LongTextStyle(int kind, boolean unused) {
        super(kind, unused);
    }
}
