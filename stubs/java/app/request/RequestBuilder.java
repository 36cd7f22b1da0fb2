package app.request;

import app.net.http.RequestBodyBase;

/**
 * Stands in for okhttp3.Request.Builder. Its build() gives E1.x_2, the app's request type, so it
 * holds the real builder rather than extending it. E.f and builder.RequestBuilder extend it.
 */
public class RequestBuilder {
    public final okhttp3.Request.Builder real = new okhttp3.Request.Builder();

    public RequestBuilder url(String url) {
        real.url(url);
        return this;
    }

    public RequestBuilder header(String name, String value) {
        real.header(name, value);
        return this;
    }

    public RequestBuilder method(String method, RequestBodyBase body) {
        real.method(method, body == null ? null : body.toRequestBody());
        return this;
    }

    public E1.x_2 build() {
        return new E1.x_2(real.build());
    }
}
