package app.socket;

/** Stands in for okhttp3.WebSocket as app.socket.SocketHandle names it. */
public interface SocketHandle extends app.net.socket.SocketHandle {
}
