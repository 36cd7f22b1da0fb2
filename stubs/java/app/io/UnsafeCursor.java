package app.io;

/** Stands in for okio.Buffer.UnsafeCursor over an app.io.Buffer; the fields follow each seek. */
public final class UnsafeCursor {
    public final okio.Buffer.UnsafeCursor real = new okio.Buffer.UnsafeCursor();
    public Buffer buffer;
    public long offset = -1L;
    public byte[] data;
    public int start = -1;
    public int end = -1;

    /** buffer.readAndWriteUnsafe(cursor) */
    public UnsafeCursor(Buffer buffer) {
        this.buffer = buffer;
        buffer.real.readAndWriteUnsafe(real);
    }

    public int seek(long offset) {
        // Fields are copies refreshed only by seek, unlike okio's live fields.
        int result = real.seek(offset);
        this.offset = real.offset;
        this.data = real.data;
        this.start = real.start;
        this.end = real.end;
        return result;
    }
}
