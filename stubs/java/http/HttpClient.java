package http;

/** Stands in for okhttp3.OkHttpClient as http.HttpClient names it. */
public class HttpClient extends app.http.HttpClient {
    public HttpClient(Builder builder) {
        super(builder);
    }
}
