/*
 * Adds no behaviour to AppLog; instance is the same object as INSTANCE, not a second log.
 */
package app.ui;

// AppLog (the key log) under the name the key handling writes to.
public class EventLog extends AppLog {
    public static final AppLog instance = INSTANCE;
}
