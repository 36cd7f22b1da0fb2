package w;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import androidx.core.app.NotificationCompat;
import java.util.ArrayList;

/**
 * R8's name of NotificationCompat.Builder, whose fields the code sets: o = mNotification (its icon is the small icon),
 * e = mContentTitle, f = mContentText, g = mContentIntent, b = mActions, j = mCategory, m = mVisibility. b() is
 * limitCharSequenceLength, c(flag) setFlag(flag, true), d setStyle, a() build(); a() hands them to the real builder.
 */
public class h_2 {
    private final NotificationCompat.Builder builder;
    /**
     * Only o.icon is read in a(); other fields set on o are lost, unlike the real mNotification.
     */
    public final Notification o = new Notification();
    public CharSequence e, f;
    public PendingIntent g;
    public final ArrayList<NotificationCompat.Action> b = new ArrayList<>();
    public String j;
    public int m;
    private int flags;
    private NotificationCompat.Style style;

    public h_2(Context context, String channelId) {
        builder = new NotificationCompat.Builder(context, channelId);
    }

    /** limitCharSequenceLength: at most 5120 characters. */
    public static CharSequence b(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public final void c(int flag) {
        flags |= flag;
    }

    /** setStyle; the style is E.c_2 or app.compat.NotificationStyle, BigTextStyle under R8's and other names. */
    public final void d(Object bigTextStyle) {
        CharSequence text = bigTextStyle instanceof E.c_2 ? (CharSequence) ((E.c_2) bigTextStyle).c
                : ((app.compat.NotificationStyle) bigTextStyle).bigText;
        style = new NotificationCompat.BigTextStyle().bigText(text);
    }

    public final Notification a() {
        builder.setSmallIcon(o.icon).setContentTitle(e).setContentText(f).setContentIntent(g).setCategory(j)
                .setVisibility(m).setStyle(style);
        // Only these three bits of flags reach the builder; other bits given to c are dropped.
        builder.setOngoing((flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((flags & Notification.FLAG_AUTO_CANCEL) != 0);
        for (NotificationCompat.Action action : b) builder.addAction(action);
        return builder.build();
    }
}
