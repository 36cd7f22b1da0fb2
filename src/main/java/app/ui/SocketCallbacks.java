/*
 * Bridges socket callbacks to PttEngine. Each event except onClosing becomes an event or task
 * object posted with PttEngine.postTask, tagged with this listener's channel, so the engine can
 * tell which connection it came from. onClosing instead answers the peer directly by closing the
 * socket.
 */
package app.ui;

import android.content.Context;
import android.util.Log;

import app.bytes.BinaryMessage;
import app.http.HttpFailure;
import app.http.HttpRequest;
import app.net.http.SocketListener;
import app.net.socket.SocketHandle;

public final class SocketCallbacks extends SocketListener {

    public final int channel;

    public SocketCallbacks(int i) {
        this.channel = i;
    }

    @Override
    public final void onClosed(SocketHandle socketHandle, int i, String str) {
        Context context = PttEngine.appContext;
        PttEngine.postTask(channel, new CloseEvent(i));
    }

    @Override
    public final void onClosing(SocketHandle socketHandle, String str) {
        // Replies to the peer's close with status 1000, the WebSocket normal-closure code, and
        // posts nothing. The final code arrives later through onClosed.
        socketHandle.close(null, 1000);
    }

    @Override
    public final void onFailure(SocketHandle socketHandle, Exception a2, HttpFailure b1) {
        boolean z;

        // A 401 response sets the unauthorized flag passed to FailureEvent. With no response
        // object, the flag is false and the log shows code=null.
        if (b1 != null && b1.code == 401) {
            z = true;
        } else {
            z = false;
        }

        StringBuilder a_ = new StringBuilder("ws failure ");
        a_.append(a2.getMessage());
        a_.append(" code=");

        Integer num;
        if (b1 != null) {
            num = Integer.valueOf(b1.code);
        } else {
            num = null;
        }

        a_.append(num);
        Log.w("PTT", a_.toString());

        Context context = PttEngine.appContext;
        // Posting goes through PttEngine.postTask for failures as well, so errors are handled on
        // the same path as every other event from this channel.
        PttEngine.postTask(channel, new FailureEvent(z, a2, b1));
    }

    @Override
    public final void onBinaryMessage(SocketHandle socketHandle, BinaryMessage binaryMessage) {
        byte[] bArrJ = binaryMessage.toByteArray();
        Context context = PttEngine.appContext;
        PttEngine.postTask(channel, new BinaryEvent(6, bArrJ));
    }

    @Override
    public final void onTextMessage(SocketHandle socketHandle, String str) {
        Context context = PttEngine.appContext;
        PttEngine.postTask(channel, new BackgroundJob(str, 6));
    }

    @Override
    public final void onOpen(HttpRequest httpRequest, HttpFailure b1) {
        Context context = PttEngine.appContext;
        PttEngine.postTask(channel, new Callback(2));
    }
}
