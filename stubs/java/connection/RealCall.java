package connection;

import java.io.IOException;

import http.Response;

/** Stands in for okhttp3.internal.connection.RealCall as connection.RealCall names it. */
public class RealCall extends I1.j_2 {
    public RealCall(app.http.HttpClient client, E1.x_2 request, boolean forWebSocket) {
        super(client, request, forWebSocket);
    }

    public Response execute() throws IOException {
        return new Response(real.execute());
    }
}
