package E;

import app.net.http.RequestBodyBase;

/** Stands in for okhttp3.Request.Builder (R8 name, R8 member names). */
public class f extends app.request.RequestBuilder {
    /** url(String) */
    public f d(String url) {
        url(url);
        return this;
    }

    /** header(String, String) */
    public f b(String name, String value) {
        header(name, value);
        return this;
    }

    /** method(String, RequestBody) */
    public f c(String method, RequestBodyBase body) {
        method(method, body);
        return this;
    }

    /** build() */
    public E1.x_2 a() {
        return build();
    }
}
