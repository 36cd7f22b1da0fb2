package http;

import java.util.concurrent.TimeUnit;

/** Stands in for okhttp3.OkHttpClient.Builder as http.ClientBuilder names it. */
public class ClientBuilder extends app.http.HttpClient.Builder {
    /** callTimeout */
    public int callTimeoutMillis;

    public ClientBuilder(okhttp3.OkHttpClient from) {
        super(from);
        this.callTimeoutMillis = callTimeout;
    }

    @Override
    protected void apply(okhttp3.OkHttpClient.Builder real) {
        super.apply(real);
        real.callTimeout(callTimeoutMillis, TimeUnit.MILLISECONDS);
    }
}
