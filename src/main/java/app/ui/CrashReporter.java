/*
 * Writes each uncaught exception to a text file in a shared log directory, then passes it on to
 * the handler it wraps. The report holds the local time, the thread name, a build label and at
 * most the first 12000 characters of the stack trace. After writing, it sorts the directory's
 * files and tries to delete every one except the first in sort order. Any failure while writing or
 * pruning is swallowed.
 */
package app.ui;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import app.collections.ArrayUtils;
import app.collections.CollectionUtils;
import app.intrinsics.Checks;
import app.io.FileUtils;
import app.net.http.AudioUtil;
import app.strings.StringUtils;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler previous;

    public CrashReporter(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    // A failure worth a report that did not crash the app: written like a crash, with the tag in
    // place of the thread name.
    public static void report(String tag, Throwable error) {
        // The Thread object is never started; it only carries the name. With no previous handler,
        // nothing is passed on after writing.
        new CrashReporter(null).uncaughtException(new Thread(tag), error);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable error) {
        try {
            File dir = AudioUtil.dir;
            if (dir == null) {
                Checks.throwUninitialized("dir");
                throw null;
            }
            // mkdirs creates the directory if it is missing. Its result is ignored, because a
            // failed write is caught below anyway.
            dir.mkdirs();
            StringWriter stringWriter = new StringWriter();
            error.printStackTrace(new PrintWriter(stringWriter));
            Locale locale = Locale.US;
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale).format(new Date());
            File logDir = AudioUtil.dir;
            if (logDir == null) {
                Checks.throwUninitialized("dir");
                throw null;
            }
            // The millisecond stamp in the name keeps successive reports in separate files.
            String fileName = "crash-" + System.currentTimeMillis() + ".txt";
            File file = new File(logDir, fileName);
            String threadName = thread.getName();
            String trace = stringWriter.toString();
            Checks.valueNotNull("toString(...)", trace);
            FileUtils.writeText(file, time + " thread=" + threadName + " app=0.4.720-test\n"
                    + StringUtils.take(trace, 12000));
            File listDir = AudioUtil.dir;
            if (listDir == null) {
                Checks.throwUninitialized("dir");
                throw null;
            }
            Object[] files = listDir.listFiles();
            if (files != null) {
                SortComparator sortComparator = new SortComparator(3);
                // The array is copied first, and it is sorted only when it holds two or more
                // files. rest then drops the first element, so a directory with a single file
                // loses nothing.
                if (files.length != 0) {
                    files = Arrays.copyOf(files, files.length);
                    Checks.valueNotNull("copyOf(...)", files);
                    if (files.length > 1) {
                        Arrays.sort(files, sortComparator);
                    }
                }
                Iterator iterator = CollectionUtils.rest(ArrayUtils.asList(files)).iterator();
                while (iterator.hasNext()) {
                    ((File) iterator.next()).delete();
                }
            }
        } catch (Throwable ignored) {
            // Writing the report must never keep the previous handler from running.
        }
        // This runs after the catch, so the wrapped handler still receives the crash even when
        // writing the report failed.
        Thread.UncaughtExceptionHandler previous = this.previous;
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
