package E1;

/**
 * Stands in for okhttp3.Request (R8 name). okhttp3.Request is final, so this holds one; the app's
 * other names for a request (http.Request, app.net.http.HttpRequest) extend it.
 */
public class x_2 {
    public final okhttp3.Request real;

    public x_2(okhttp3.Request real) {
        this.real = real;
    }
}
