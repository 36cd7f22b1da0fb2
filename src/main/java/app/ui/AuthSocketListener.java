/*
 * Reacts to socket events by posting work to the main handler instead of running it inside the
 * callback. Closing and failure both post a TaskRunner of kind 7 for the socket, and each text
 * message is posted as a BackgroundTask of kind 4. Opening the socket sends an auth JSON at once,
 * built from the stored token and the network country.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

import app.intrinsics.Checks;
import app.net.http.SocketListener;
import app.net.protocol.HttpFailure;
import app.net.protocol.HttpRequest;
import app.net.socket.SocketHandle;
import app.tasks.TaskRunner;

public final class AuthSocketListener extends SocketListener {

    @Override // app.net.http.SocketListener
    public void onClosing(SocketHandle socketHandle, int code, String reason) {
        CopyOnWriteArraySet copyOnWriteArraySet = DevBridge.listeners;
        AppExecutors.mainHandler.post(new TaskRunner(7, socketHandle));
    }

    @Override // app.net.http.SocketListener
    public void onFailure(SocketHandle socketHandle, Exception exception, HttpFailure httpFailure) {
        CopyOnWriteArraySet copyOnWriteArraySet = DevBridge.listeners;
        AppExecutors.mainHandler.post(new TaskRunner(7, socketHandle));
    }

    @Override // app.net.http.SocketListener
    public void onMessage(SocketHandle socketHandle, String text) {
        AppExecutors.mainHandler.post(new BackgroundTask(socketHandle, 4, text));
    }

    @Override // app.net.http.SocketListener
    public void onSocketOpen(HttpRequest httpRequest, HttpFailure httpFailure) {
        // A null preference store or app context is reported by name, and the open then ends in a
        // NullPointerException from throw null.
        try {
            SharedPreferences sharedPreferences = HeadsetAudio.prefs;
            if (sharedPreferences == null) {
                Checks.reportMissing("sp");
                throw null;
            }
            // A missing token is sent as an empty string, so the auth message always carries the
            // "token" key next to "t" and "cc".
            String token = sharedPreferences.getString("token", null);
            if (token == null) {
                token = "";
            }
            JSONObject authMessage = new JSONObject().put("t", "auth").put("token", token);
            CopyOnWriteArraySet copyOnWriteArraySet = DevBridge.listeners;
            Context context = DevBridge.appContext;
            if (context == null) {
                Checks.reportMissing("app");
                throw null;
            }
            // The payload goes out over the request argument cast to SocketHandle, so this
            // callback expects the socket handle in that position and fails with
            // ClassCastException otherwise.
            String payload = authMessage.put("cc", DevBridge.getNetworkCountry(context)).toString();
            Checks.checkValue("toString(...)", payload);
            ((SocketHandle) httpRequest).send(payload);
        } catch (Throwable thrown) {
            // Checked exceptions from the JSON calls are rethrown unchanged and unwrapped through
            // sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable leave a method that declares none. The
     * RuntimeException return type only lets callers write "throw sneakyThrow(...)" so the
     * compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
