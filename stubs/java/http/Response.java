package http;

/** Stands in for okhttp3.Response as http.Response names it. */
public class Response extends E1.A_2 {
    /** body() */
    public final http.ResponseBody body;

    public Response(okhttp3.Response real) {
        super(real);
        okhttp3.ResponseBody body = real.body();
        this.body = body == null ? null : new http.ResponseBody(body);
    }
}
