package app.ui;

import kotlin.jvm.functions.Function0;

/** Kind 12: whether a queued recording playback was stopped while it waited for the floor. */
public final class QueuedTask implements Function0 {
    public final int kind;
    public final PendingTask playback;

    public QueuedTask(final int kind, final PendingTask playback) {
        this.kind = kind;
        this.playback = playback;
    }

    @Override
    public final Object invoke() {
        return this.playback.isCancelled();
    }
}
