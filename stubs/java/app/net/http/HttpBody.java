package app.net.http;

/** Stands in for okhttp3.ResponseBody as app.net.http.HttpBody names it. */
public class HttpBody extends E1.D_2 {
    public HttpBody(okhttp3.ResponseBody real) {
        super(real);
    }
}
