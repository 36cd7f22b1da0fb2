/*
 * Adds nothing: its constructor passes item, flag and kind straight to PostAction.
 */
package app.ui;

// The same merged runnable as PostAction (0 sends the ack, 1 plays the message).
public final class AckTask extends PostAction {
    public AckTask(MsgItem item, boolean flag, int kind) {
        super(item, flag, kind);
    }
}
