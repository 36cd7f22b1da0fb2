package app.common;

/**
 * Stands in for okhttp3.Response as the WebSocket failure and open callbacks hand it on
 * (app.common.HttpFailure); app.http.HttpFailure and app.net.protocol.HttpFailure extend it.
 */
public class HttpFailure extends E1.A_2 {
    /** code() */
    public final int statusCode;

    public HttpFailure(okhttp3.Response real) {
        super(real);
        this.statusCode = real.code();
    }
}
