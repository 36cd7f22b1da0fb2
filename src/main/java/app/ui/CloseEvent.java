/*
 * Adds nothing to CloseLogAction; the close code passes through unchanged.
 */
package app.ui;

// The same action as CloseLogAction: the socket closed with this code.
public final class CloseEvent extends CloseLogAction {
    public CloseEvent(int code) {
        super(code);
    }
}
