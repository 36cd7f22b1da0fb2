/*
 * Each run makes a fresh EventRunnable of kind 13 and runs it on the calling thread.
 */
package app.ui;

/** Reloads the follow-the-sun board (GET /api/flows); posted with a debounce when flows may have changed. */
public final class RefreshTask implements Runnable {
    @Override
    public final void run() {
        new EventRunnable(13).run();
    }
}
