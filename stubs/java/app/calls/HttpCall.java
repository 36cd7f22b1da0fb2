package app.calls;

import java.io.IOException;

import app.net.http.HttpResponse;

/** Stands in for okhttp3.internal.connection.RealCall as app.calls.HttpCall names it. */
public class HttpCall extends I1.j_2 {
    public HttpCall(app.http.HttpClient client, E1.x_2 request, boolean forWebSocket) {
        super(client, request, forWebSocket);
    }

    public HttpResponse execute() throws IOException {
        return new HttpResponse(real.execute());
    }
}
