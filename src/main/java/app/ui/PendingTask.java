/*
 * Tracks one pending operation. Each instance gets an id from a shared counter starting at 1 and,
 * in its constructor, a ProgressState from PttFloorQueue.enqueue(true), so creating one already
 * enqueues it. submit runs the given action on the I/O executor inside a BackgroundTask that holds
 * this task.
 */
package app.ui;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function1;

public final class PendingTask {
    public static final AtomicInteger idCounter = new AtomicInteger();
    public volatile boolean cancelled;
    public volatile boolean finished;
    // Set once the recording's audio has arrived and playback begins.
    public volatile boolean started;
    // The part being played, for the log.
    public volatile int index;
    public final Function1 callback;
    public final int id;
    public final long timeoutMillis;
    public final ProgressState state;

    public PendingTask(long timeoutMillis, Function1 callback) {
        this.timeoutMillis = timeoutMillis;
        this.callback = callback;
        this.id = idCounter.incrementAndGet();
        this.state = PttFloorQueue.enqueue(true);
    }

    public final boolean isCancelled() {
        // Also reports true while the queued state's running flag is set.
        return this.cancelled || this.state.running;
    }

    public final void submit(app.functional.Action action) {
        AppExecutors.ioExecutor.execute(new BackgroundTask(action, 12, this));
    }
}
