/*
 * Captures a key event's time, source and direction where it happens, so the engine can receive it
 * later on another thread.
 */
package app.ui;

/** Hands one key press or release, stamped with its time, to the engine on its own thread. */
public final class KeyEventTask implements Runnable {
    public final long time;
    public final String source;
    public final boolean down;

    public KeyEventTask(long time, String source, boolean down) {
        this.time = time;
        this.source = source;
        this.down = down;
    }

    @Override
    public final void run() {
        // The time passed is the one captured when the task was built, not when it runs, so any
        // wait in a queue does not shift it.
        PttEngine.onKeyEvent(this.time, this.source, this.down);
    }
}
