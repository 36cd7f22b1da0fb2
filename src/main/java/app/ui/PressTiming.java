/*
 * PressTiming collects the timestamps and durations for one press and turns them into one-line log
 * summaries. Most values are public mutable fields that callers set as each stage finishes.
 * elapsed turns each pair of stamps into a span, giving -1 when a stamp is unset or out of order.
 * describeTiming and describeReply build their text on elapsed.
 */
package app.ui;

public final class PressTiming {
    public long liveAt;
    public final long pressAt;
    public long waitedMs;
    public long modelStartedAt;
    public boolean modelWarm;
    public long offlineMs;
    public long loadMs;
    public long releaseAt;
    public long decodeMs;
    public long textAt;
    public long serverAt;
    public String serverName;
    public long replyAt;

    public PressTiming(long pressAt) {
        this.pressAt = pressAt;
        // offlineMs and loadMs start at -1 so describeTiming can tell a value that was never
        // measured from a real 0.
        this.offlineMs = -1L;
        this.loadMs = -1L;
        this.serverName = "";
    }

    /** Milliseconds from start to end, or -1 when start is unset or end precedes it. */
    public static long elapsed(long start, long end) {
        // elapsed(1000, 1250) is 250 and elapsed(1000, 1000) is 0, while elapsed(0, 500) and
        // elapsed(1000, 900) are both -1.
        if (start <= 0 || end < start) {
            return -1L;
        }
        return end - start;
    }

    public final long getLiveAt() {
        return this.liveAt;
    }

    public final String describeTiming(long id) {
        StringBuilder sb = new StringBuilder();
        sb.append("timing " + id + ": press->live " + elapsed(this.pressAt, this.liveAt) + " ms");
        long offline = this.offlineMs;
        if (offline >= 0) {
            // Offline time is printed in whole seconds by integer division, so 2500 ms shows as 2
            // s.
            sb.append(" (offline " + (offline / 1000) + " s at the press)");
        }
        long releaseToText = elapsed(this.releaseAt, this.textAt);
        long load = this.loadMs;
        String str = "model warm";
        if (!this.modelWarm && load >= 0) {
            long release = this.releaseAt;
            long modelStarted = this.modelStartedAt;
            // The load counts as from the press only when modelStartedAt lies in [1, releaseAt).
            // With releaseAt 5000, a start of 4200 reads as from the press, while a start of 0 or
            // 5300 reads as after the release.
            str = (1 > modelStarted || modelStarted >= release) ? "model loaded in " + load + " ms, after the release" : "model loaded in " + load + " ms, from the press";
        }
        sb.append("; release->text " + releaseToText + " ms (" + str);
        long waited = this.waitedMs;
        if (waited > 0) {
            sb.append(", waited " + waited + " ms for it");
        }
        sb.append("); decode " + this.decodeMs + " ms");
        // The server span is added only once serverAt is set. serverName is empty unless
        // markWebSocket has set it to ws.
        if (this.serverAt > 0) {
            long textToServer = elapsed(this.textAt, this.serverAt);
            sb.append("; text->server " + textToServer + " ms (" + this.serverName + ")");
        }
        return sb.toString();
    }

    public final String describeReply(long id) {
        // Both spans end at replyAt, and each shows -1 until its start stamp and replyAt are set
        // in order.
        return "timing " + id + ": release->reply " + elapsed(this.releaseAt, this.replyAt) + " ms (text->reply " + elapsed(this.textAt, this.replyAt) + " ms)";
    }

    public final void setLiveAt(long liveAt) {
        this.liveAt = liveAt;
    }

    public final void markWebSocket() {
        this.serverName = "ws";
    }
}
