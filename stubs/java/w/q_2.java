package w;

import android.app.NotificationManager;

/** R8's name of NotificationManagerCompat.Api24Impl: a = areNotificationsEnabled. */
public final class q_2 {
    public static boolean a(NotificationManager manager) {
        return manager.areNotificationsEnabled();
    }
}
