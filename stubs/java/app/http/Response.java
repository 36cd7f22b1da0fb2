package app.http;

/** Stands in for okhttp3.Response as app.http.Response names it. */
public class Response extends E1.A_2 {
    /** body() */
    public final app.http.ResponseBody body;

    public Response(okhttp3.Response real) {
        super(real);
        okhttp3.ResponseBody body = real.body();
        this.body = body == null ? null : new app.http.ResponseBody(body);
    }
}
