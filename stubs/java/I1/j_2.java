package I1;

import java.io.IOException;

/**
 * Stands in for okhttp3.internal.connection.RealCall (R8 name); the app's other names for it
 * (app.http.call.HttpCall, app.calls.HttpCall, connection.RealCall) extend it.
 */
public class j_2 {
    public final okhttp3.internal.connection.RealCall real;

    public j_2(app.http.HttpClient client, E1.x_2 request, boolean forWebSocket) {
        this.real = new okhttp3.internal.connection.RealCall(client.real, request.real, forWebSocket);
    }

    /** execute() */
    public E1.A_2 e() throws IOException {
        return new E1.A_2(real.execute());
    }
}
