/*
 * Holds one talk's identity, timing and audio buffers while the talk runs. The volatile fields may
 * be read from other threads. The plain flags and counters, such as startPending and
 * pumpScheduled, have no volatile or lock, so they rely on the engine thread being their only
 * user. messageId and talkId are always the same mark, and state stays REQUESTING until
 * markTalking.
 */
package app.ui;

import android.os.SystemClock;

import java.util.ArrayList;

/**
 * The state of one talk, from the key press until talk_end. The engine thread owns it; the
 * recorder callbacks reach it only through posts to that thread.
 */
public final class TalkSession {
    // The talk's own mark: sent as "mid" in talk_start, and matched against the "mid" of the
    // server's talk_ok, talk_busy and talk_err replies.
    public final String messageId;
    public final String talkId;
    public final String convId;
    // A talk to the same conversation as the last one asks the server for an acknowledgement.
    public final boolean wantsAck;
    public final PressTiming timing;
    public volatile CallState2 state;
    public volatile MicRecorder recorder;
    public volatile boolean viaHeadset;
    public volatile boolean headsetMic;
    public volatile boolean released;
    public volatile boolean cancelled;
    public volatile boolean speakNow;
    /**
     * These flags and the counters below are not volatile, unlike the fields above them.
     */
    public boolean offlineTimeoutSet;
    public boolean startPending;
    public boolean endPending;
    public boolean pumpScheduled;
    public volatile LinkEvent endReason;
    // Encoded 20 ms frames waiting to be sent once the talk is live.
    public final l1.g frames;
    // Frames recorded before the server accepted the talk (talk_ok); they go first.
    public final ArrayList pendingChunks;
    // The 16 kHz PCM of the talk, kept for the transcript once talk_done names the message.
    public final ArrayList transcript;
    public int frameCount;
    public long framesSent;
    public long sampleCount;
    public long sendStartAt;
    // The server's session id from talk_ok; talk_done matches on it. 0 until then.
    public long sessionKey;

    public TalkSession(final String mark, final String to, final boolean continued) {
        this.messageId = mark;
        this.talkId = mark;
        this.convId = to;
        this.wantsAck = continued;
        // The timing clock starts at construction, which is the key press.
        this.timing = new PressTiming(SystemClock.elapsedRealtime());
        this.state = CallState2.REQUESTING;
        // Stays OTHER until an end cause is set.
        this.endReason = LinkEvent.OTHER;
        this.frames = new l1.g();
        this.pendingChunks = new ArrayList();
        this.transcript = new ArrayList();
    }

    /**
     * Returns 0 until setSessionId stores the id from talk_ok.
     */
    public final long sessionId() {
        return this.sessionKey;
    }

    public final void setSessionId(final long id) {
        this.sessionKey = id;
    }

    // Frames from here on are paced against this time.
    public final void recordLive(final long at) {
        this.sendStartAt = at;
    }

    public final void markTalking() {
        this.state = CallState2.TALKING;
    }

    /**
     * Returns the live frame queue itself, not a copy, so callers share it.
     */
    public final l1.g chunks() {
        return this.frames;
    }

    // The key was let go before the server accepted the talk.
    public final boolean shouldFinish() {
        return this.released;
    }
}
