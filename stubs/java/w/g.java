package w;

import android.app.PendingIntent;
import androidx.core.app.NotificationCompat;

/** R8's name of NotificationCompat.Action, built with no icon. */
public class g extends NotificationCompat.Action {
    public g(CharSequence title, PendingIntent intent) {
        super(0, title, intent);
    }
}
