package compat;

import android.content.Context;

/** NotificationCompat.Builder under another name. */
public class NotificationBuilder extends app.notify.NotificationBuilder {
    public NotificationBuilder(Context context, String channelId) {
        super(context, channelId);
    }
}
