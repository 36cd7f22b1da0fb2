package app.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/** Stands in for okio.BufferedSource as the app reads response bodies from it. */
public class BufferedSource implements Closeable {
    public final okio.BufferedSource real;

    public BufferedSource(okio.BufferedSource real) {
        this.real = real;
    }

    public InputStream inputStream() {
        return real.inputStream();
    }

    /** inputStream() (R8 name) */
    public InputStream k() {
        return real.inputStream();
    }

    public String readString(Charset charset) throws IOException {
        return real.readString(charset);
    }

    @Override
    public void close() throws IOException {
        real.close();
    }
}
