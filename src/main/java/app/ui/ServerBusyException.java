/*
 * Checked exception with the fixed message "server busy" that records which request id was
 * refused.
 */
package app.ui;

public final class ServerBusyException extends Exception {
    public final long requestId;

    public ServerBusyException(long j) {
        super("server busy");
        this.requestId = j;
    }
}
