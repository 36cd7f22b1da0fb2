/*
 * Adds no behaviour to NetLog; lock is the same object as instance, not a new monitor.
 */
package app.ui;

// NetLog under the name the timing and failure reports use; lock is the monitor its log() takes.
public class ErrorReporter extends NetLog {
    public static final Object lock = instance;
}
