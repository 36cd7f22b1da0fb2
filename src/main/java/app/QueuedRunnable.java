/*
 * Only a constructor, which passes kind to ActionRunnable; ActionRunnable's run decides what
 * happens.
 */
package app;

import app.ui.ActionRunnable;

// The same merged runnable as ActionRunnable (26 stops a push-to-talk recording), under the name VoiceStudioActivity uses.
public final class QueuedRunnable extends ActionRunnable {
    public QueuedRunnable(int kind) {
        super(kind);
    }
}
