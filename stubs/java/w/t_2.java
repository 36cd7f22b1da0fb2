package w;

import android.app.Notification;
import android.app.Service;
import androidx.core.app.ServiceCompat;

/** R8's name of ServiceCompat.Api29Impl: a = startForeground with a service type. */
public final class t_2 {
    public static void a(Service service, int id, Notification notification, int type) {
        ServiceCompat.startForeground(service, id, notification, type);
    }
}
