package E1;

import java.io.Closeable;

/**
 * Stands in for okhttp3.Response (R8 name), holding the real response; the app's other names for it
 * (app.http.Response, http.Response, app.net.http.HttpResponse and the HttpFailure names) extend it.
 */
public class A_2 implements Closeable {
    public final okhttp3.Response real;
    /** code() */
    public final int d;
    public final int code;
    /** body() */
    public final D_2 g;

    public A_2(okhttp3.Response real) {
        this.real = real;
        this.d = real.code();
        this.code = real.code();
        okhttp3.ResponseBody body = real.body();
        this.g = body == null ? null : new D_2(body);
    }

    /** isSuccessful() */
    public final boolean o() {
        return real.isSuccessful();
    }

    public final boolean isSuccessful() {
        return real.isSuccessful();
    }

    /** header(name) */
    public static String n(A_2 response, String name) {
        return response.real.header(name);
    }

    @Override
    public void close() {
        real.close();
    }
}
