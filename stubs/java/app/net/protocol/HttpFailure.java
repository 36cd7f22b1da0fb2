package app.net.protocol;

/** Stands in for okhttp3.Response as app.net.protocol.HttpFailure names it. */
public class HttpFailure extends app.common.HttpFailure {
    public HttpFailure(okhttp3.Response real) {
        super(real);
    }
}
