package net;

/** Stands in for okhttp3.WebSocket as net.SocketHandle names it. */
public interface SocketHandle extends app.net.socket.SocketHandle {
}
