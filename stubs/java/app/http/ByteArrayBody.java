package app.http;

/** Stands in for OkHttp's byte-array request body as app.http.ByteArrayBody names it. */
public class ByteArrayBody extends app.net.RequestBody {
    public ByteArrayBody(ContentType mediaType, int length, byte[] bytes) {
        super(mediaType, length, bytes);
    }
}
