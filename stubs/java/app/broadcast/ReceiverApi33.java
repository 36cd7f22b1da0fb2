package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

/** ContextCompat.Api33Impl.registerReceiver in this package: ContextCompat.registerReceiver. */
public final class ReceiverApi33 {
    public static Intent register(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission,
            Handler scheduler, int flags) {
        // Unlike Api33Impl, ContextCompat throws unless flags name exported or not-exported.
        return androidx.core.content.ContextCompat.registerReceiver(context, receiver, filter, permission, scheduler, flags);
    }
}
