package app.net.socket;

/**
 * Stands in for okhttp3.WebSocket as the app holds it (R1.f is the one class behind it). The other
 * SocketHandle and HttpRequest names extend this, so one socket passes under all of them.
 */
public interface SocketHandle {
    boolean send(String text);

    /** RealWebSocket's send(ByteString, opcode), written with the opcode first: 1 text, 2 binary. */
    boolean send(int opcode, okio.ByteString data);

    /** close(code, reason), written with the reason first. */
    boolean close(String reason, int code);

    /** cancel() */
    void close();

    /** cancel(): the listener's onFailure then starts the app's reconnect. */
    void reconnect();
}
