package app.net.http;

/** Stands in for okhttp3.Response as app.net.http.HttpResponse names it. */
public class HttpResponse extends E1.A_2 {
    /** body() */
    public final app.net.http.HttpBody body;

    public HttpResponse(okhttp3.Response real) {
        super(real);
        okhttp3.ResponseBody body = real.body();
        this.body = body == null ? null : new app.net.http.HttpBody(body);
    }
}
