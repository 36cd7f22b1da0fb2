/*
 * A static forwarder: schedule passes the delay in milliseconds and the context to
 * AudioUtil.scheduleKeepAlive. The private constructor prevents instances.
 */
package util;

import android.content.Context;

import app.net.http.AudioUtil;

/** The keep-alive alarm, which wakes KeepAliveReceiver to restart the service. */
public final class KeepAliveAlarm {
    private KeepAliveAlarm() {
    }

    public static void schedule(final long delayMs, final Context context) {
        AudioUtil.scheduleKeepAlive(delayMs, context);
    }
}
