/*
 * Three possible states of a call.
 */
package app.ui;

public enum CallStatus {
    STARTED_US, MISSED, UNKNOWN
}
