/*
 * Streams a fixed-length body of type application/octet-stream. contentLength reports the length
 * given at construction. writeTo calls the source for an InputStream, copies all of it into the
 * sink, and then closes it.
 */
package app.ui;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import app.io.BufferSink;
import app.io.Streams;
import app.net.http.RequestBodyBase;
import app.net.http.NetworkUtil;

public final class BinaryBody extends RequestBodyBase {

    /**
     * Reported as it is by contentLength and not checked against the bytes the stream actually
     * yields.
     */
    public final long length;

    public final ActionTask2 source;

    public BinaryBody(long length, ActionTask2 source) {
        this.length = length;
        this.source = source;
    }

    @Override // app.net.http.RequestBodyBase
    public long contentLength() {
        return this.length;
    }

    @Override // app.net.http.RequestBodyBase
    public E1.r_2 contentType() {
        Pattern pattern = E1.r_2.d;
        return NetworkUtil.parseMediaType("application/octet-stream");
    }

    @Override // app.net.http.RequestBodyBase
    public void writeTo(BufferSink bufferSink) throws IOException {
        // On failure the stream is closed through AppUtils.closeFinally with the original
        // throwable, which is then rethrown. On success it is closed directly after the copy.
        Closeable closeable = (Closeable) this.source.call();
        try {
            InputStream stream = (InputStream) closeable;
            Logger logger = Streams.logger;
            bufferSink.writeAll(new S1.e_2(stream, new S1.A_2()));
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                AppUtils.closeFinally(closeable, th);
            }
        }
        closeable.close();
    }
}
