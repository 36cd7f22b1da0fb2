package app.io;

/** Stands in for okio.Buffer; size follows the buffer after each call. */
public final class Buffer {
    public final okio.Buffer real = new okio.Buffer();
    /** size() */
    public long size;

    public Buffer writeByte(int b) {
        real.writeByte(b);
        size = real.size();
        return this;
    }

    public Buffer writeHexadecimalUnsignedLong(long v) {
        real.writeHexadecimalUnsignedLong(v);
        size = real.size();
        return this;
    }

    public String readUtf8() {
        String text = real.readUtf8();
        size = real.size();
        return text;
    }
}
