package app.ui;

/** Thrown when a downloaded update fails its checks; the message is the reason, e.g. "checksum mismatch". */
public final class UpdateRejectedException extends Exception {
    public UpdateRejectedException(String reason) {
        super(reason);
    }
}
