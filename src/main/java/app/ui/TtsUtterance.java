package app.ui;

import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import app.net.http.AudioUtil;
import app.tasks.TaskRunner;
import kotlin.jvm.functions.Function1;

/**
 * One spoken utterance. Decoded PCM is pushed into queue by feedAudio and drained by the "ptt-tts"
 * thread started in the constructor.
 */
public final class TtsUtterance {
    public static final short[] EMPTY_SAMPLES = new short[0];
    public final Function1 callback;
    public final AutoGainLimiter filter;
    public volatile boolean hasAudio;
    public volatile boolean paused;
    public byte[] pendingBytes;
    public final LinkedBlockingQueue queue;
    public volatile int state;
    public volatile boolean started;
    public volatile int sampleFormat = 2;
    public volatile int channels = 1;
    public volatile boolean closed;
    public final long startTime;
    public final String text;
    public final String voice;
    public final long utteranceId;

    public TtsUtterance(long utteranceId, String text, String voice, boolean altTones, Function1 callback) {
        x1.e_2.e("utterance", text);
        this.utteranceId = utteranceId;
        this.text = text;
        this.voice = voice;
        this.callback = callback;
        // A zero frequency marks a pause in the tone list below.
        Integer silence = 0;
        this.pendingBytes = new byte[0];
        this.queue = new LinkedBlockingQueue();
        this.filter = new AutoGainLimiter(6500.0f, 4.0f, 1.5f);
        Thread thread = new Thread(new TaskRunner(21, this), "ptt-tts");
        // startTime is taken before the tones are queued, so elapsed time includes the cue. The
        // cue lasts 60+60+180+180+60+60+60 = 660 ms.
        this.startTime = SystemClock.elapsedRealtime();
        TonePlayer tonePlayer = TonePlayer.INSTANCE;
        ThunkCallable onDone = new ThunkCallable(14, this);
        List notes = altTones ? l1.j_2.j0(new Integer[]{659, 784, 988, 1319}) : l1.j_2.j0(new Integer[]{784, 988, 1175, 1568});
        // (frequency, duration ms) pairs; a frequency of 0 is a pause.
        List tones = l1.j_2.j0(new k1.a_2[]{
                new k1.a_2(notes.get(0), 60),
                new k1.a_2(silence, 60),
                new k1.a_2(notes.get(1), 180),
                new k1.a_2(silence, 180),
                new k1.a_2(notes.get(2), 60),
                new k1.a_2(silence, 60),
                new k1.a_2(notes.get(3), 60)
        });
        AppExecutors.ioExecutor.execute(new TalkTask(2, tones, onDone, true));
        // Priority 10 is Thread.MAX_PRIORITY. The thread starts only after the tone task is handed
        // to the executor.
        thread.setPriority(10);
        thread.start();
    }

    // Downmixes PCM frames (16-bit, unsigned 8-bit or float) to mono 16-bit samples.
    public final void feedAudio(byte[] bytes) {
        // Once closed, and for empty input, nothing is buffered and nothing is queued.
        if (this.closed || bytes.length == 0) {
            return;
        }
        int format = this.sampleFormat;
        // Bytes per frame: format 3 is 1 byte, 4 is a 4-byte float, anything else is 2 bytes,
        // times the channel count. For example, float stereo gives 8-byte frames.
        int frameSize = (format == 3 ? 1 : format == 4 ? 4 : 2) * this.channels;
        byte[] pending = this.pendingBytes;
        if (pending.length != 0) {
            bytes = l1.h_2.e0(pending, bytes);
        }
        // Only whole frames are decoded and the remainder is kept for the next call. With 8-byte
        // frames, 13 bytes decode 8 and carry 5.
        int length = (bytes.length / frameSize) * frameSize;
        this.pendingBytes = l1.h_2.Z(bytes, length, bytes.length);
        int frames = length / frameSize;
        short[] samples = new short[frames];
        ByteBuffer buffer = ByteBuffer.wrap(bytes, 0, length).order(ByteOrder.LITTLE_ENDIAN);
        for (int frame = 0; frame < frames; frame++) {
            int channelCount = this.channels;
            float sum = 0.0f;
            for (int channel = 0; channel < channelCount; channel++) {
                int encoding = this.sampleFormat;
                // Unsigned 8-bit samples are centred and scaled, so 0 becomes -32768 and 255
                // becomes 32512. Floats are scaled by 32767.
                sum += encoding != 3 ? encoding != 4 ? buffer.getShort() : buffer.getFloat() * 32767.0f : ((buffer.get() & 255) - 128) * 256.0f;
            }
            // Channels are averaged into mono and clamped to ±32767.
            samples[frame] = (short) AudioUtil.clampSample((int) (sum / this.channels), -32767, 32767);
        }
        // The leftover bytes are already saved. A call that completes no frame queues nothing and
        // leaves hasAudio unchanged.
        if (frames == 0) {
            return;
        }
        this.hasAudio = true;
        this.queue.add(samples);
    }

    // The end marker under the name the player loop and its feeders use.
    public static final short[] EMPTY_SHORTS = EMPTY_SAMPLES;
}
