package app.ui;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.collections.CollectionUtils;
import app.collections.ObjectDeque;
import app.intrinsics.Checks;

/**
 * A newest-first, in-memory log shared by the whole process. log and dump lock the single
 * instance, which also guards timeFmt, since SimpleDateFormat is not thread-safe.
 */
public class AppLog {
    public static final AppLog INSTANCE = new AppLog();
    public static final SimpleDateFormat timeFmt = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
    public static final ObjectDeque lines = new ObjectDeque();
    public static final ArrayList pending = new ArrayList();

    public final synchronized void log(String key, String what) {
        Checks.checkNotNullParameter("what", what);
        String str = timeFmt.format(new Date()) + "  " + key + "  " + what;
        Log.i("PTT", "key " + key + " " + what);
        lines.addFirst(str);
        // Keep only the newest 120 lines
        while (lines.size > 120) {
            lines.removeLast();
        }
        // Every logged line posts an event to the main thread.
        MainHandler.handler.post(new EventRunnable(14));
    }

    public final synchronized String dump() {
        return CollectionUtils.joinToString(lines, "\n", null, null, 62);
    }

    // The log under the names its callers use.
    public static final AppLog instance = INSTANCE, logger = INSTANCE;
    // Told after each logged line (EventRunnable 14), e.g. by a screen that shows the log.
    public static final java.util.concurrent.CopyOnWriteArraySet listeners = new java.util.concurrent.CopyOnWriteArraySet();
}
