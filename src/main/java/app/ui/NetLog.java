/*
 * Records network events. log stamps each line, writes it to logcat under "PTT" with a "net "
 * prefix, and keeps it in a newest-first buffer trimmed to 200 lines. It also appends the line to
 * logFile and posts EventRunnable(15) so NetLog listeners are told on the main thread. Once
 * writeCount reaches 400, flush rewrites the whole file from the buffer and resets writeCount to
 * the buffer size.
 */
package app.ui;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

// ===== 网络日志：连接相关事件写入 logcat、内存缓冲和日志文件 =====
public class NetLog {
    public static final NetLog instance = new NetLog();
    /**
     * SimpleDateFormat is not thread-safe; here it is called only from log, which holds the
     * instance lock.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US);
    public static final l1.g logBuffer = new l1.g();
    /**
     * While null, lines still reach logcat and the buffer, and writeCount keeps counting.
     */
    public static File logFile;
    /**
     * Lines written to the file since the last rewrite. Example: flush leaves 200, so the next
     * rewrite comes after 200 more appends and the file peaks at 400 lines.
     */
    public static int writeCount;
    public static final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet<>();

    // 缓冲区最新的在前，写文件时倒过来，整份覆盖重写
    public static void flush() {
        l1.g g = logBuffer;
        try {
            File f = logFile;
            if (f != null) {
                List list;
                // With zero or one line there is nothing to reverse.
                if (g.a() <= 1) {
                    list = l1.i_2.F0(g);
                } else {
                    list = l1.i_2.G0(g);
                    Collections.reverse(list);
                }
                u1.j_2.m0(f, l1.i_2.w0(list, "\n", "\n", null, 58));
            }
        } catch (Throwable ignored) {
        }
        // Set even when the write failed, so a failing flush does not make every later log call
        // retry it at once.
        writeCount = g.c;
    }

    /**
     * Holds the instance lock, so the buffer trim, the counter and the file appends of concurrent
     * calls do not interleave.
     */
    // A failure worth noting in the log sent with feedback.
    public final void report(String what) {
        log(what);
    }

    public final synchronized void log(String what) {
        String line = timeFormat.format(new Date()) + "  " + what;
        Log.i("PTT", "net ".concat(what));
        // Newest line first, so removeLast drops the oldest.
        logBuffer.addFirst(line);
        // 内存里最多留 200 条
        while (logBuffer.c > 200) {
            logBuffer.removeLast();
        }
        // 追加满 400 次后整份重写一次，避免文件无限增长
        if (writeCount >= 400) {
            flush();
        } else {
            try {
                File f = logFile;
                if (f != null) {
                    String text = line + "\n";
                    Charset charset = D1.a_2.a;
                    // Opened in append mode. On a write error the stream is closed before
                    // rethrowing, and the outer catch swallows the error.
                    FileOutputStream stream = new FileOutputStream(f, true);
                    try {
                        u1.j_2.n0(stream, text, charset);
                    } catch (Throwable t) {
                        AppUtils.closeFinally(stream, t);
                        throw t;
                    }
                    stream.close();
                }
                // Counts successful appends and calls made while there is no file; a failed append
                // skips the increment.
                writeCount++;
            } catch (Throwable ignored) {
            }
        }
        AppExecutors.mainHandler.post(new EventRunnable(15));
    }
}
