package app.net.http;

/** Stands in for okhttp3.OkHttpClient as app.net.http.HttpClient names it. */
public class HttpClient extends app.http.HttpClient {
    public HttpClient(Builder builder) {
        super(builder);
    }
}
