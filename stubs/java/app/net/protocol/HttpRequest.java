package app.net.protocol;

/** Stands in for okhttp3.WebSocket as the open callback hands it on (app.net.protocol.HttpRequest). */
public interface HttpRequest extends app.net.socket.SocketHandle {
}
