package app.http;

/** Stands in for okhttp3.WebSocket as the open callback hands it on (app.http.HttpRequest). */
public interface HttpRequest extends app.net.socket.SocketHandle {
}
