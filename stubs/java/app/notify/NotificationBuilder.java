package app.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * NotificationCompat.Builder under another name (w.h_2 is R8's): notification = mNotification, contentTitle,
 * contentText, contentIntent and category are its fields, addFlag/setFlag(f) = setFlag(f, true), limitLength =
 * limitCharSequenceLength. compat.NotificationBuilder extends it.
 */
public class NotificationBuilder extends w.h_2 {
    public final Notification notification = o;
    public CharSequence contentTitle, contentText;
    public PendingIntent contentIntent;
    public String category;

    public NotificationBuilder(Context context, String channelId) {
        super(context, channelId);
    }

    public static CharSequence limitLength(CharSequence text) {
        return b(text);
    }

    public final void addFlag(int flag) {
        c(flag);
    }

    public final void setFlag(int flag) {
        c(flag);
    }

    public final void setStyle(Object style) {
        d(style);
    }

    public final Notification build() {
        e = contentTitle;
        f = contentText;
        g = contentIntent;
        j = category;
        return a();
    }
}
