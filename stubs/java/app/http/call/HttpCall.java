package app.http.call;

import java.io.IOException;

/** Stands in for okhttp3.internal.connection.RealCall as app.http.call.HttpCall names it. */
public class HttpCall extends I1.j_2 {
    public HttpCall(app.http.HttpClient client, E1.x_2 request, boolean forWebSocket) {
        super(client, request, forWebSocket);
    }

    /** execute() */
    public app.http.Response executeBlocking() throws IOException {
        return new app.http.Response(real.execute());
    }
}
