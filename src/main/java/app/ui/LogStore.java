/*
 * Runs logcat as a child process with a one-shot dump limited to this app's process, and gathers
 * its output line by line into a list. Nothing is kept between calls.
 */
package app.ui;

import android.os.Process;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** The app's own recent system log lines (logcat), for feedback reports. */
public final class LogStore {
    private LogStore() {
    }

    // At most max of the newest lines of this process, only level and above when level is given
    // ("W" = warnings and errors). An unreadable log gives an empty list.
    public static List<String> recent(final String level, final int max) {
        final ArrayList<String> lines = new ArrayList<>();
        // -d dumps and exits instead of following, -t keeps only the newest max lines, and --pid
        // limits output to this process; recent("W", 200) runs logcat -d -v time -t 200
        // --pid=<pid> *:W.
        final ArrayList<String> command = new ArrayList<>(List.of("logcat", "-d", "-v", "time", "-t", String.valueOf(max), "--pid=" + Process.myPid()));
        if (level != null) {
            // A null level adds no filter, so every level is read.
            command.add("*:" + level);
        }
        try {
            // stderr is merged into the same stream, so logcat's own error messages come back as
            // lines.
            final java.lang.Process logcat = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            }
        } catch (Exception e) {
            // Lines read before a failure are returned, not discarded.
            return lines;
        }
        return lines;
    }
}
