package app.net.http;

/** Stands in for okhttp3.Request as app.net.http.HttpRequest names it. */
public class HttpRequest extends E1.x_2 {
    public HttpRequest(okhttp3.Request real) {
        super(real);
    }
}
