/*
 * Runnable posted to the UI handler; its mode picks one of three jobs, all working on static state
 * in AppGlobals and TtsPlayer. Mode 0 polls TtsPlayer.speakingId, reposting itself with a higher
 * attempt count until speech stops or the count runs out, and then resumes the queue. Mode 1
 * checks an alarm against the connection generation it was created for. Any other mode treats arg
 * as a text-to-speech init status and either finishes setting up TtsPlayer's engine or tears it
 * down.
 */
package app.ui;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.List;

import app.net.http.AudioUtil;
import net.SocketHandle;

public final class DelayedTask implements Runnable {
    public final int mode;
    public final int arg;

    public DelayedTask(int arg, int mode) {
        this.mode = mode;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                int attempt = this.arg;
                List queue = TtsPlayer.rates;
                long speakingId = TtsPlayer.speakingId;
                Context appContext = AppGlobals.appContext;
                // Poll again while something is still being spoken, up to 60 times.
                if (speakingId != 0L && attempt < 60) {
                    int next = attempt + 1;
                    DelayedTask task = new DelayedTask(next, 0);
                    // For a non-negative starting arg, next is at least 1, so each repoll waits
                    // 1000 ms. Starting at 0, speech that never ends is polled for about a minute
                    // before resumeQueue runs.
                    long delay = next == 0 ? 1500L : 1000L;
                    AppGlobals.uiHandler.postDelayed(task, delay);
                } else {
                    AppGlobals.resumeQueue();
                }
                break;
            case 1:
                int gen = this.arg;
                // Reconnecting happens only for the current generation, while still connected and
                // when nothing has come from the server since the ping. Otherwise the alarm's
                // network wake lock is let go.
                if (gen == AppGlobals.connectAttempt && AppGlobals.connected && AppGlobals.lastHeartbeatSent < AppGlobals.lastPingAt) {
                    NetLog.instance.log("alarm: no answer from the server, reconnecting");
                    SocketHandle socketHandle = AppGlobals.socket;
                    if (socketHandle != null) {
                        socketHandle.reconnect();
                    }
                } else {
                    Context context = AppGlobals.appContext;
                    AppGlobals.releaseNetLock();
                }
                break;
            default:
                // Status 0 is TextToSpeech.SUCCESS. Any other value shuts the engine down and
                // drops the item that was waiting for it, so that item is never spoken.
                int status = this.arg;
                if (status != 0) {
                    Log.w("PTT", "tts: no text-to-speech engine (" + status + ")");
                    TextToSpeech textToSpeech = TtsPlayer.tts;
                    if (textToSpeech != null) {
                        textToSpeech.shutdown();
                    }
                    TtsPlayer.tts = null;
                    TtsPlayer.pendingItem = null;
                } else {
                    // The audio attributes and progress listener are attached before the waiting
                    // item is handed to speakItem, so that item already plays with them.
                    TtsPlayer.ttsReady = true;
                    TextToSpeech textToSpeech2 = TtsPlayer.tts;
                    if (textToSpeech2 != null) {
                        textToSpeech2.setAudioAttributes(AudioUtil.audioAttributes());
                    }
                    TextToSpeech textToSpeech3 = TtsPlayer.tts;
                    if (textToSpeech3 != null) {
                        textToSpeech3.setOnUtteranceProgressListener(new TtsProgressListener());
                    }
                    MsgItem pending = TtsPlayer.pendingItem;
                    if (pending != null) {
                        // pendingItem is cleared before speakItem runs, so a later init callback
                        // cannot speak the same item again.
                        TtsPlayer.pendingItem = null;
                        List pendingQueue = TtsPlayer.rates;
                        TtsPlayer.speakItem(pending);
                    }
                }
                break;
        }
    }
}
