package app.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.io.BufferSink;
import app.net.Part;
import app.net.http.RequestBodyBase;

/** Stands in for okhttp3.MultipartBody, built from the app's boundary, type and parts. */
public class MultipartPayload extends RequestBodyBase {
    /** MultipartBody.MIXED */
    public static final ContentType DEFAULT_TYPE = new ContentType(okhttp3.MultipartBody.MIXED);

    public final okhttp3.MultipartBody real;

    public MultipartPayload(okio.ByteString boundary, E1.r_2 type, List parts) {
        List<okhttp3.MultipartBody.Part> realParts = new ArrayList<>();
        for (Object part : parts) {
            realParts.add(((Part) part).real);
        }
        this.real = new okhttp3.MultipartBody(boundary, type.real, realParts);
    }

    @Override
    public E1.r_2 contentType() {
        return new ContentType(real.contentType());
    }

    @Override
    public long contentLength() throws IOException {
        return real.contentLength();
    }

    @Override
    public void writeTo(BufferSink sink) throws IOException {
        real.writeTo(sink.real);
    }

    @Override
    public okhttp3.RequestBody toRequestBody() {
        return real;
    }
}
