package S1;

import java.io.IOException;
import java.io.InputStream;

/** Stands in for okio.InputStreamSource (R8 name): InputStream.source(), with the given timeout. */
public final class e_2 implements okio.Source {
    public final okio.Source source;
    public final okio.Timeout timeout;

    public e_2(InputStream input, okio.Timeout timeout) {
        this.source = okio.Okio.source(input);
        this.timeout = timeout;
    }

    @Override
    public long read(okio.Buffer sink, long byteCount) throws IOException {
        // Checks the timeout even when byteCount is 0; okio returns 0 before checking.
        timeout.throwIfReached();
        return source.read(sink, byteCount);
    }

    @Override
    public okio.Timeout timeout() {
        return timeout;
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
