package app.http;

import java.util.concurrent.TimeUnit;

/**
 * Stands in for okhttp3.OkHttpClient, holding the real client. Its builder's settings are public
 * fields, as the app sets them. E1.v_2, http.HttpClient and app.net.http.HttpClient extend it, so
 * a client built under one name serves the others.
 */
public class HttpClient {
    public final okhttp3.OkHttpClient real;

    public HttpClient(Builder builder) {
        this.real = builder.build();
    }

    /** newBuilder() (R8 name) */
    public E1.u_2 a() {
        return new E1.u_2(real);
    }

    public http.ClientBuilder newBuilder() {
        return new http.ClientBuilder(real);
    }

    /**
     * Stands in for okhttp3.OkHttpClient.Builder. Durations are in milliseconds; each starts at the
     * value of the client it came from, or at OkHttp's default.
     */
    public static class Builder {
        public final okhttp3.OkHttpClient from;
        public int callTimeout;
        public int connectTimeout = 10000;
        /**
         * readTimeout, writeTimeout, retryInterval and retryOnFailure are plain fields with no
         * setter here. A bad duration in one of the three durations is rejected only when build()
         * hands it to OkHttp's builder, which then throws IllegalArgumentException; OkHttp's own
         * setters throw as soon as the value is set.
         */
        public int readTimeout = 10000;
        public int writeTimeout = 10000;
        /** pingInterval: the interval between WebSocket pings (0 sends none). */
        public int retryInterval;
        /** retryOnConnectionFailure */
        public boolean retryOnFailure = true;

        public Builder() {
            this.from = null;
        }

        public Builder(okhttp3.OkHttpClient from) {
            this.from = from;
            this.callTimeout = from.callTimeoutMillis();
            this.connectTimeout = from.connectTimeoutMillis();
            this.readTimeout = from.readTimeoutMillis();
            this.writeTimeout = from.writeTimeoutMillis();
            this.retryInterval = from.pingIntervalMillis();
            this.retryOnFailure = from.retryOnConnectionFailure();
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            connectTimeout = okhttp3.internal.Util.checkDuration("timeout", timeout, unit);
            return this;
        }

        public Builder callTimeout(long timeout, TimeUnit unit) {
            callTimeout = okhttp3.internal.Util.checkDuration("timeout", timeout, unit);
            return this;
        }

        /** Copies the fields into the real builder; subclasses add the fields they name otherwise. */
        protected void apply(okhttp3.OkHttpClient.Builder real) {
            real.callTimeout(callTimeout, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .pingInterval(retryInterval, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(retryOnFailure);
        }

        public final okhttp3.OkHttpClient build() {
            okhttp3.OkHttpClient.Builder real = from != null ? from.newBuilder() : new okhttp3.OkHttpClient.Builder();
            apply(real);
            return real.build();
        }
    }
}
