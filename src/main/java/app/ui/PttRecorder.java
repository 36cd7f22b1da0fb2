package app.ui;

import android.media.AudioRecord;
import android.util.Log;

import kotlin.jvm.functions.Function1;

/**
 * The volatile fields let the recording thread and callers see each other's writes without
 * locking.
 */
public final class PttRecorder {
    public final Function1 onAudio;
    public final Function1 onVoiceActivity;
    public final Function1 onSilence;
    public final int silenceTimeoutMs;
    public final Function1 onFinish;
    public final EventPoster eventPoster;
    public volatile boolean running;
    public volatile boolean enabled;
    public volatile long lastActivityAt;
    public volatile long lastVoiceAt;
    public volatile Boolean voiceState;

    // Bits 8 and 16 of the mask select the defaults for silenceTimeoutMs and onFinish
    public PttRecorder(Function1 onAudio, Function1 onVoiceActivity, Function1 onSilence, int silenceTimeoutMs,
            Function1 onFinish, int defaultsMask) {
        // Passing bit 8 forces a 120 timeout whatever was given. This overload never has an event
        // poster and always starts enabled.
        this(onAudio, onVoiceActivity, onSilence, (defaultsMask & 8) != 0 ? 120 : silenceTimeoutMs,
                (defaultsMask & 0x10) != 0 ? null : onFinish, null, false);
    }

    public PttRecorder(Function1 onAudio, Function1 onVoiceActivity, Function1 onSilence, int silenceTimeoutMs,
            Function1 onFinish, EventPoster eventPoster, boolean startDisabled) {
        this.onAudio = onAudio;
        this.onVoiceActivity = onVoiceActivity;
        this.onSilence = onSilence;
        this.silenceTimeoutMs = silenceTimeoutMs;
        this.onFinish = onFinish;
        this.eventPoster = eventPoster;
        this.enabled = !startDisabled;
    }

    public final boolean start() {
        // 16 kHz mono PCM16 from the voice-communication source
        int minBufferSize = AudioRecord.getMinBufferSize(16000, 16, 2);
        AudioRecord record;
        try {
            // The buffer is at least 32000 bytes, which at 16000 samples/s × 2 bytes is one second
            // of audio, even when the platform minimum is smaller.
            record = new AudioRecord(7, 16000, 16, 2, Math.max(minBufferSize, 32000));
        } catch (SecurityException e) {
            Log.w("PTT", "record permission", e);
            return false;
        } catch (Exception e) {
            Log.w("PTT", "record init", e);
            return false;
        }
        // A record that is not in the initialised state (1) is released here, because no thread
        // will own it.
        if (record.getState() != 1) {
            record.release();
            return false;
        }
        // The flag is set before the thread starts, so it already reads true when the thread
        // begins.
        this.running = true;
        Thread thread = new Thread(new BackgroundTask(this, 11, record), "ptt-rec");
        // Priority 10 is the highest Java thread priority. It helps the reader keep up with the
        // microphone.
        thread.setPriority(10);
        thread.start();
        return true;
    }
}
