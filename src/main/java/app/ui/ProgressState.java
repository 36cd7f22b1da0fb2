package app.ui;

/**
 * Holds one transfer's fixed total size and wifi-only flag, plus a mutable start time and status
 * flags. running is volatile so other threads see its writes.
 */
public final class ProgressState {
    public boolean done;
    public boolean failed;
    public volatile boolean running;
    public long startedAt;
    public final long totalBytes;
    public final boolean wifiOnly;

    public ProgressState(long totalBytes, boolean wifiOnly) {
        this.totalBytes = totalBytes;
        this.wifiOnly = wifiOnly;
    }
}
