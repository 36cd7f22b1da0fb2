package w;

import android.app.NotificationManager;
import android.content.Context;

/** R8's name of NotificationManagerCompat; a = mNotificationManager. */
public final class r_2 {
    public final NotificationManager a;

    /**
     * Keeps no Context, unlike NotificationManagerCompat.
     */
    public r_2(Context context) {
        a = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
