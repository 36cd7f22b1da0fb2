package app.http;

/** Stands in for okhttp3.Response as app.http.HttpFailure names it. */
public class HttpFailure extends app.common.HttpFailure {
    public HttpFailure(okhttp3.Response real) {
        super(real);
    }
}
