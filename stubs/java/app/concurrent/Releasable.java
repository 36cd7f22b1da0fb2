package app.concurrent;

// Stands in for the serial executor (androidx's SerialExecutor) whose task R8 merged into BackgroundTask as kind 20:
// the task runs, then release() hands the executor on to its next task (scheduleNext). Nothing in the app builds
// that kind, so nothing implements this.
public interface Releasable {
    void release();
}
