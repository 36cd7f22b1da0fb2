package app.bytes;

/** Stands in for okio.ByteString as app.bytes.BinaryMessage names it (a binary WebSocket message). */
public class BinaryMessage extends okio.ByteString {
    public BinaryMessage(byte[] data) {
        super(data);
    }
}
