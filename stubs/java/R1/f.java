package R1;

/**
 * Stands in for okhttp3.internal.ws.RealWebSocket (R8 name), holding the real socket. It is each of
 * the app's names for a WebSocket, so one socket passes between them.
 */
public final class f implements app.net.socket.SocketHandle, app.net.SocketHandle, app.socket.SocketHandle,
        socket.SocketHandle, net.SocketHandle, app.http.HttpRequest, app.net.protocol.HttpRequest {
    public volatile okhttp3.WebSocket real;

    /** Set once: by the client that opens the socket, or by its first event if that comes sooner. */
    public void attach(okhttp3.WebSocket socket) {
        if (real == null) {
            real = socket;
        }
    }

    /** send(String) */
    public boolean i(String text) {
        return real.send(text);
    }

    /** cancel() */
    public void a() {
        real.cancel();
    }

    /** send(ByteString, opcode), written with the opcode first */
    public boolean h(int opcode, okio.ByteString data) {
        return send(opcode, data);
    }

    @Override
    public boolean send(String text) {
        return real.send(text);
    }

    @Override
    public boolean send(int opcode, okio.ByteString data) {
        // Every opcode but 1 goes out as a binary frame; RealWebSocket's own send(data, opcode)
        // writes the opcode it is given.
        return opcode == 1 ? real.send(data.utf8()) : real.send(data);
    }

    @Override
    public boolean close(String reason, int code) {
        return real.close(code, reason);
    }

    @Override
    public void close() {
        real.cancel();
    }

    @Override
    public void reconnect() {
        real.cancel();
    }
}
