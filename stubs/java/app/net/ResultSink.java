package app.net;

/** Stands in for okhttp3.TlsVersion (named ResultSink by the code). */
public enum ResultSink {
    TLS_1_3,
    TLS_1_2,
    TLS_1_1,
    TLS_1_0,
    SSL_3_0;

    public okhttp3.TlsVersion real() {
        return okhttp3.TlsVersion.valueOf(name());
    }
}
