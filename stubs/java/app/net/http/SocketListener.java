package app.net.http;

import app.bytes.BinaryMessage;
import app.net.socket.SocketHandle;

/**
 * Stands in for okhttp3.WebSocketListener with the callbacks the app's listeners override
 * (SocketCallbacks and AuthSocketListener once took this role from AudioUtil). Each OkHttp event is
 * handed on under every spelling the app uses; a listener overrides one, the rest do nothing.
 */
public abstract class SocketListener extends okhttp3.WebSocketListener {
    /** The socket this listener was opened with (E1.v_2.b sets it). */
    public R1.f socket;

    private R1.f handle(okhttp3.WebSocket webSocket) {
        R1.f handle = socket;
        if (handle == null) {
            handle = new R1.f();
            socket = handle;
        }
        handle.attach(webSocket);
        return handle;
    }

    @Override
    public final void onOpen(okhttp3.WebSocket webSocket, okhttp3.Response response) {
        R1.f handle = handle(webSocket);
        onOpen((app.http.HttpRequest) handle, new app.http.HttpFailure(response));
        onSocketOpen((app.net.protocol.HttpRequest) handle, new app.net.protocol.HttpFailure(response));
    }

    @Override
    public final void onMessage(okhttp3.WebSocket webSocket, String text) {
        R1.f handle = handle(webSocket);
        onTextMessage(handle, text);
        onMessage((SocketHandle) handle, text);
    }

    @Override
    public final void onMessage(okhttp3.WebSocket webSocket, okio.ByteString bytes) {
        onBinaryMessage(handle(webSocket), new BinaryMessage(bytes.toByteArray()));
    }

    @Override
    public final void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
        R1.f handle = handle(webSocket);
        onClosing(handle, reason);
        onClosing((SocketHandle) handle, code, reason);
    }

    @Override
    public final void onClosed(okhttp3.WebSocket webSocket, int code, String reason) {
        onClosed((SocketHandle) handle(webSocket), code, reason);
    }

    @Override
    public final void onFailure(okhttp3.WebSocket webSocket, Throwable t, okhttp3.Response response) {
        R1.f handle = handle(webSocket);
        // An Error or other non-Exception Throwable reaches the app's onFailure wrapped as the
        // cause of a new Exception, where OkHttp hands the Throwable itself.
        Exception e = t instanceof Exception ? (Exception) t : new Exception(t);
        onFailure(handle, e, response == null ? null : new app.http.HttpFailure(response));
        onFailure(handle, e, response == null ? null : new app.net.protocol.HttpFailure(response));
    }

    public void onOpen(app.http.HttpRequest socket, app.http.HttpFailure response) {
    }

    public void onSocketOpen(app.net.protocol.HttpRequest socket, app.net.protocol.HttpFailure response) {
    }

    public void onTextMessage(SocketHandle socket, String text) {
    }

    public void onMessage(SocketHandle socket, String text) {
    }

    public void onBinaryMessage(SocketHandle socket, BinaryMessage bytes) {
    }

    /** onClosing without the code */
    public void onClosing(SocketHandle socket, String reason) {
    }

    public void onClosing(SocketHandle socket, int code, String reason) {
    }

    public void onClosed(SocketHandle socket, int code, String reason) {
    }

    public void onFailure(SocketHandle socket, Exception e, app.http.HttpFailure response) {
    }

    public void onFailure(SocketHandle socket, Exception e, app.net.protocol.HttpFailure response) {
    }
}
