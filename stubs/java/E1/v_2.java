package E1;

import app.net.http.SocketListener;

/** Stands in for okhttp3.OkHttpClient (R8 name, R8 member names). */
public class v_2 extends app.http.HttpClient {
    public v_2(Builder builder) {
        super(builder);
    }

    /** newWebSocket(Request, WebSocketListener) */
    public R1.f b(x_2 request, SocketListener listener) {
        R1.f socket = new R1.f();
        listener.socket = socket;
        socket.attach(real.newWebSocket(request.real, listener));
        return socket;
    }
}
