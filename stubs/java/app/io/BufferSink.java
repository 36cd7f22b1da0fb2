package app.io;

import java.io.IOException;

/** Stands in for okio.BufferedSink as the app's request bodies write to it. */
public final class BufferSink {
    public final okio.BufferedSink real;

    public BufferSink(okio.BufferedSink real) {
        this.real = real;
    }

    public long writeAll(okio.Source source) throws IOException {
        return real.writeAll(source);
    }
}
