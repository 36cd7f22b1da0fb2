package E1;

import java.io.Closeable;
import java.io.IOException;

import app.io.BufferedSource;

/**
 * Stands in for okhttp3.ResponseBody (R8 name), holding the real body; the app's other names for it
 * (app.http.ResponseBody, http.ResponseBody, app.net.http.HttpBody) extend it.
 */
public class D_2 implements Closeable {
    public final okhttp3.ResponseBody real;

    public D_2(okhttp3.ResponseBody real) {
        this.real = real;
    }

    public BufferedSource source() {
        return new BufferedSource(real.source());
    }

    /** source() (R8 name) */
    public BufferedSource q() {
        return source();
    }

    public byte[] bytes() throws IOException {
        return real.bytes();
    }

    public app.net.MediaType contentType() {
        okhttp3.MediaType type = real.contentType();
        return type == null ? null : new app.net.MediaType(type);
    }

    public long contentLength() {
        return real.contentLength();
    }

    @Override
    public void close() {
        real.close();
    }
}
