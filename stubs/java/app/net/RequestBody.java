package app.net;

import java.io.IOException;

import app.io.BufferSink;
import app.net.http.RequestBodyBase;

/** Stands in for OkHttp's byte-array request body (RequestBody.create(byte[], MediaType, 0, length)). */
public class RequestBody extends RequestBodyBase {
    public final E1.r_2 mediaType;
    public final int length;
    public final byte[] bytes;

    public RequestBody(E1.r_2 mediaType, int length, byte[] bytes) {
        // No bounds check happens here, unlike OkHttp's create, which throws at once when length
        // exceeds bytes.length.
        this.mediaType = mediaType;
        this.length = length;
        this.bytes = bytes;
    }

    @Override
    public E1.r_2 contentType() {
        return mediaType;
    }

    @Override
    public long contentLength() {
        return length;
    }

    @Override
    public void writeTo(BufferSink sink) throws IOException {
        sink.real.write(bytes, 0, length);
    }
}
