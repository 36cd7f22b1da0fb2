/*
 * Lists the send states, from START through NONE.
 */
package app.ui;

public enum SendState {
    START,
    START_PHONE_MIC,
    SENT,
    NOT_SENT,
    NONE
}
