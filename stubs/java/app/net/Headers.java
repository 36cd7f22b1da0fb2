package app.net;

/** Stands in for okhttp3.Headers, built from alternating names and values. */
public final class Headers {
    public final okhttp3.Headers real;

    public Headers(String[] namesAndValues) {
        this.real = okhttp3.Headers.of(namesAndValues);
    }

    public String get(String name) {
        return real.get(name);
    }
}
