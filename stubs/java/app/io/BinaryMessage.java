package app.io;

/** Stands in for okio.ByteString as app.io.BinaryMessage names it. */
public class BinaryMessage extends okio.ByteString {
    public BinaryMessage(byte[] data) {
        super(data);
    }
}
