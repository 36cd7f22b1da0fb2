/*
 * Holds the callbacks and settings of a push-to-talk capture session and starts recording on its
 * own thread. The volatile fields are shared with that thread, which is given this recorder and
 * the opened AudioRecord. The first constructor applies defaults from a mask and delegates to the
 * second.
 */
package app.ui;

import android.media.AudioRecord;
import android.util.Log;

import kotlin.jvm.functions.Function1;

public class PttRecorder {
    public final Function1 onAudio;
    public final Function1 onSpeechStart;
    public final Function1 onSpeechEnd;
    public final int leadInMs;
    public final Function1 onFrame;
    public final Function1 onAutoEnd;
    /**
     * Set to true just before the capture thread starts. As a volatile field, it can be read and
     * changed across threads.
     */
    public volatile boolean recording;
    public volatile boolean enabled;
    public volatile long lastEventTime;
    public volatile long lastSpeechTime;
    /**
     * Boxed so that null can stand apart from true and false.
     */
    public volatile Boolean pendingStop;

    // Bits 8 and 16 of the mask select the defaults for leadInMs and onFrame
    public PttRecorder(Function1 onAudio, Function1 onSpeechStart, Function1 onSpeechEnd, int leadInMs,
            Function1 onFrame, int defaultsMask) {
        // Passing bit 8 forces a 120 ms lead-in whatever was given. This overload never has an
        // auto-end callback and always starts enabled.
        this(onAudio, onSpeechStart, onSpeechEnd, (defaultsMask & 8) != 0 ? 120 : leadInMs,
                (defaultsMask & 0x10) != 0 ? null : onFrame, null, false);
    }

    public PttRecorder(Function1 onAudio, Function1 onSpeechStart, Function1 onSpeechEnd, int leadInMs,
            Function1 onFrame, Function1 onAutoEnd, boolean startDisabled) {
        this.onAudio = onAudio;
        this.onSpeechStart = onSpeechStart;
        this.onSpeechEnd = onSpeechEnd;
        this.leadInMs = leadInMs;
        this.onFrame = onFrame;
        this.onAutoEnd = onAutoEnd;
        // Stored inverted, so passing false leaves the recorder enabled.
        this.enabled = !startDisabled;
    }

    public final boolean startRecording() {
        // 16 kHz mono PCM16 from the voice-communication source
        int minBufferSize = AudioRecord.getMinBufferSize(16000, 16, 2);
        AudioRecord record;
        try {
            // Source 7 is voice communication. The buffer is at least 32000 bytes, which is one
            // second at 16000 samples of 2 bytes each, or the device minimum if that is larger.
            record = new AudioRecord(7, 16000, 16, 2, Math.max(minBufferSize, 32000));
        } catch (SecurityException e) {
            Log.w("PTT", "record permission", e);
            return false;
        } catch (Exception e) {
            Log.w("PTT", "record init", e);
            return false;
        }
        // State 1 means initialised. Any other state releases the recorder at once and reports
        // failure without starting a thread.
        if (record.getState() != 1) {
            record.release();
            return false;
        }
        // Set before the thread starts so that the capture loop sees recording already on.
        this.recording = true;
        Thread thread = new Thread(new BackgroundTask(this, 11, record), "ptt-rec");
        // Priority 10 is Java's maximum, which keeps audio capture from falling behind.
        thread.setPriority(10);
        thread.start();
        return true;
    }
}
