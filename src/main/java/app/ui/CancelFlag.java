/*
 * A single-field holder; volatile makes the owner's write visible to the looping thread without a
 * lock.
 */
package app.ui;

/** Stops a loop running on another thread: the owner sets cancelled, the loop reads it. */
public final class CancelFlag {
    public volatile boolean cancelled;
}
