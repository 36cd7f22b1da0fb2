/*
 * Runs once per finished transcript. It stamps the ready time, then takes the socket path when
 * transcripts are enabled and the engine is connected. Otherwise it falls back to an async HTTP
 * request whose result goes to CallbackRouter kind 13.
 */
package app.ui;

import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the local transcript of an own talk: over the socket when the server takes transcripts
 * there (it answers transcript_ok or transcript_err), else by POST /api/transcript. The time the
 * text was ready is stamped into the talk's timing.
 */
public final class PressTimingTask implements Runnable {
    public final PressTiming timing;
    public final long messageId;
    public final String text;
    public final String conv;

    public PressTimingTask(PressTiming timing, long messageId, String text, String conv) {
        this.timing = timing;
        this.messageId = messageId;
        this.text = text;
        this.conv = conv;
    }

    @Override
    public final void run() {
        if (this.timing != null) {
            this.timing.textAt = SystemClock.elapsedRealtime();
        }
        if (AppGlobals.transcriptEnabled && PttEngine.connected) {
            // The text is stored under the message id before the send, so it is already recorded
            // when any reply arrives.
            AppGlobals.pendingTranscripts.put(Long.valueOf(this.messageId), this.text);
            try {
                PttEngine.sendJson(new JSONObject().put("t", "transcript").put("id", this.messageId)
                        .put("conv", this.conv).put("text", this.text));
            } catch (JSONException e) {
                // Rethrown unchecked because run cannot declare JSONException.
                throw new IllegalStateException(e);
            }
            return;
        }
        // ApiRequest2 kind 4 is the HTTP fallback; it also runs when transcripts are enabled but
        // the socket is down.
        AppExecutors.runAsync(new ApiRequest2(this.messageId, this.text, 4), new CallbackRouter(13, null));
    }
}
