/*
 * Passes the date format, base time and kind to TimestampFormatter and has no code of its own.
 */
package app.ui;

import java.text.SimpleDateFormat;

// The same merged function as TimestampFormatter: one line of a team's task list.
public final class TaskLineFormatter extends TimestampFormatter {
    public TaskLineFormatter(SimpleDateFormat dateFormat, long baseTime, int kind) {
        super(dateFormat, baseTime, kind);
    }
}
