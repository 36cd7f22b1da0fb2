package app.net.http;

import java.io.IOException;

import app.io.BufferSink;

/**
 * Stands in for okhttp3.RequestBody with the members the app's bodies override (BinaryBody once
 * took this role from AudioUtil). Its contentType() gives the app's media type, so it cannot extend
 * okhttp3.RequestBody; toRequestBody() hands the body to OkHttp.
 */
public abstract class RequestBodyBase {
    public abstract E1.r_2 contentType();

    public long contentLength() throws IOException {
        return -1L;
    }

    public abstract void writeTo(BufferSink sink) throws IOException;

    public okhttp3.RequestBody toRequestBody() {
        final RequestBodyBase body = this;
        return new okhttp3.RequestBody() {
            @Override
            public okhttp3.MediaType contentType() {
                E1.r_2 type = body.contentType();
                return type == null ? null : type.real;
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(okio.BufferedSink sink) throws IOException {
                body.writeTo(new BufferSink(sink));
            }
        };
    }
}
