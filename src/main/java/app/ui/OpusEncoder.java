/*
 * Wraps a platform MediaCodec Opus encoder for 16 kHz mono 16-bit PCM. The constructor configures
 * and starts the codec. Callers then feed frames with writePcm, finish with sendEndOfStream, and
 * call close to stop and release it. Both feeding methods pass each encoded packet to the given
 * callback as a byte[] by draining the codec's output.
 */
package app.ui;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kotlin.jvm.functions.Function1;

/**
 * PCM s16le 16k 单声道 → Opus 包（每包 20ms）。
 */
public final class OpusEncoder {
    private static final int SR = 16000;
    private static final int FRAME_MS = 20;
    /** 20ms × 16k = 320 采样 = 640 字节 */
    private static final int FRAME_BYTES = SR * FRAME_MS / 1000 * 2;

    /**
     * Created by the constructor, which releases it and rethrows if configure or start fails. If
     * createEncoderByType itself throws, there is nothing to release.
     */
    public final MediaCodec codec;
    public final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /**
     * Presentation time in microseconds. It advances by 20000 only for frames that were actually
     * queued, so dropped frames leave no gap in the timestamps.
     */
    public long ptsUs = 0;

    public OpusEncoder() throws IOException {
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_OPUS);
        MediaFormat fmt = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_OPUS, SR, 1);
        // 24000 bits per second.
        fmt.setInteger(MediaFormat.KEY_BIT_RATE, 24000);
        // 640 × 4 = 2560 bytes per input buffer.
        fmt.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, FRAME_BYTES * 4);
        try {
            codec.configure(fmt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (Exception e) {
            // 配置/启动失败时先释放原生 codec 再抛出
            codec.release();
            throw e;
        }
    }

    /** 喂一帧 PCM（320 采样），每产出一包调 out */
    public void writePcm(short[] samples, Function1 out) {
        // 最多等 20ms 输入槽，拿不到就丢这帧
        int idx = codec.dequeueInputBuffer(20_000);
        // A negative index means the codec had no free input slot within 20 ms. The frame is
        // dropped, but output is still drained.
        if (idx >= 0) {
            ByteBuffer buf = codec.getInputBuffer(idx);
            buf.clear();
            // Exactly 320 shorts are copied. A shorter array throws IndexOutOfBoundsException, and
            // any samples after the first 320 are ignored.
            buf.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                    .put(samples, 0, FRAME_BYTES / 2);
            // The queued size is always 640 bytes, regardless of the array's length.
            codec.queueInputBuffer(idx, 0, FRAME_BYTES, ptsUs, 0);
            ptsUs += FRAME_MS * 1000L;
        }
        drainOutput(out, false);
    }

    /** 结束：送 EOS，排干输出 */
    public void sendEndOfStream(Function1 out) {
        // If no input slot frees up, the end-of-stream flag is never queued. The draining that
        // follows then ends on the try-again limit instead.
        int idx = codec.dequeueInputBuffer(20_000);  // 见 writePcm：短超时，不无限等
        if (idx >= 0) {
            // An empty buffer that carries only the end-of-stream flag, stamped with the next
            // timestamp.
            codec.queueInputBuffer(idx, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        drainOutput(out, true);
    }

    public void close() {
        // Each step is caught on its own, so a failing stop() still lets release() run.
        try { codec.stop(); } catch (Throwable ignored) {}
        try { codec.release(); } catch (Throwable ignored) {}
    }

    /**
     * Takes ready output buffers and passes each data buffer to out. In non-blocking mode it
     * returns at the first try-again. In end-of-stream mode it waits up to 10 ms per poll and
     * stops at the end-of-stream buffer or after 31 try-agains, which is about 310 ms of waiting
     * at most.
     */
    public void drainOutput(Function1 out, boolean waitEos) {
        int tries = 0;
        while (true) {
            // 正常路径不阻塞。
            // EOS 等待：每轮最多 10ms，最多 30 次 TRY_AGAIN
            long timeout = waitEos ? 10_000 : 0;
            // Results that are neither a buffer index nor try-again, such as a format change, fall
            // through and loop again without counting as a try.
            int idx = codec.dequeueOutputBuffer(info, timeout);
            if (idx >= 0) {
                // Read before the buffer is released. The end-of-stream buffer's own data, if any,
                // is still delivered first.
                boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                // Codec config buffers and empty buffers are not passed to out, but they are still
                // released below.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    ByteBuffer buf = codec.getOutputBuffer(idx);
                    // The slice is limited to offset..offset+size, so only this packet's bytes are
                    // copied into a new array.
                    buf.position(info.offset);
                    buf.limit(info.offset + info.size);
                    byte[] data = new byte[info.size];
                    buf.get(data);
                    out.invoke(data);
                }
                // Every dequeued buffer is returned to the codec, otherwise it would run out of
                // output slots.
                codec.releaseOutputBuffer(idx, false);
                if (eos) return;
            } else if (idx == MediaCodec.INFO_TRY_AGAIN_LATER && (!waitEos || ++tries > 30)) {
                return;
            }
            // INFO_OUTPUT_FORMAT_CHANGED / 各种 BUFFERS_CHANGED：继续抽到 TRY_AGAIN
        }
    }
}
