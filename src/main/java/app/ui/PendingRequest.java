package app.ui;

/**
 * A pending request for a {@link MsgItem}, with its timestamps and a
 * retry counter that starts at zero.
 */
public final class PendingRequest {

    /** The item this request is for. */
    public final MsgItem request;
    /** Count of send attempts; starts at zero. */
    public int retryCount;
    /** Timestamp passed in as the start of the request. */
    public long startedAt;
    /** Second timestamp passed in at creation. */
    public long timeoutMillis;

    /**
     * retryCount always starts at 0; both timestamps are stored exactly as passed, with no check.
     */
    public PendingRequest(MsgItem data,
                   long j, long j2) {
        this.request = data;
        this.startedAt = j;
        this.retryCount = 0;
        this.timeoutMillis = j2;
    }
}
