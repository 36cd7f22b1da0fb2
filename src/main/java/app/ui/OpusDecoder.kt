package app.ui

import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * MediaCodec-based OPUS decoder.
 * Produces 16-bit PCM, keeping only the first channel.
 */
class OpusDecoder @Throws(IOException::class) constructor() {

    val codec: MediaCodec = MediaCodec.createDecoderByType("audio/opus")
    val bufferInfo = MediaCodec.BufferInfo()

    // Actual output format (parsed from codec)
    var sampleRate = 48000
    var channelCount = 1

    // Incrementing pts in microseconds. Opus packet = 20ms frame.
    var presentationTimeUs = 0L
    private val frameDurationUs = 20_000L

    init {
        // Provide input format with codec-specific data for Opus.
        val format = MediaFormat.createAudioFormat("audio/opus", 48000, 1)
        // The header fields are little-endian. The 19 bytes are the 8-byte magic, version (1),
        // channels (1), pre-skip (2), input rate (4), gain (2) and mapping family (1).
        val csd0 = ByteBuffer.allocate(19).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("OpusHead".toByteArray(Charsets.UTF_8))
            put(1) // version
            put(1) // channel count
            putShort(0) // pre-skip
            // Input sample rate (the sample rate of the original encoder stream)
            putInt(16000)
            putShort(0) // output gain
            put(0) // mapping family
            // Flip resets the position to 0 and the limit to 19, so the codec reads the whole
            // header.
            flip()
        }
        format.setByteBuffer("csd-0", csd0)

        // csd-1: pre-skip in nanoseconds (0)
        val csd1 = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).apply {
            putLong(0L)
            flip()
        }
        format.setByteBuffer("csd-1", csd1)

        // csd-2: pre-roll in nanoseconds (80 ms → 80_000_000)
        val csd2 = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).apply {
            putLong(80_000_000L)
            flip()
        }
        format.setByteBuffer("csd-2", csd2)

        // The constructor throws before an instance escapes, so nobody could call release(). The
        // codec is freed here instead.
        try {
            codec.configure(format, null, null, 0)
            codec.start()
        } catch (e: Exception) {
            codec.release()
            throw e
        }
    }

    /**
     * Queue an OPUS packet (one 20 ms frame) for decoding.
     * Decoded PCM is delivered via [onPcm].
     */
    fun queuePacket(opus: ByteArray, onPcm: (ShortArray, Int, Int) -> Unit) {
        // Waits up to 10 ms for a free buffer. If none comes, the packet is dropped and the pts
        // does not advance.
        val inIdx = codec.dequeueInputBuffer(10_000)
        if (inIdx >= 0) {
            val buf = codec.getInputBuffer(inIdx)!!
            buf.clear()
            // The packet must fit the buffer's capacity, or put throws.
            buf.put(opus)
            codec.queueInputBuffer(inIdx, 0, opus.size, presentationTimeUs, 0)
            // Each queued packet counts as one 20 ms frame, so 50 packets advance the pts by
            // 1_000_000 µs.
            presentationTimeUs += frameDurationUs
        }
        // Drain all available raw PCM output
        drainOutput(onPcm, timeoutUs = 2_000L)
    }

    /**
     * Drain decoded PCM until the codec has no more output ready.
     */
    fun drainOutput(onPcm: (ShortArray, Int, Int) -> Unit, timeoutUs: Long) {
        var effectiveTimeout = timeoutUs
        while (true) {
            // Only the first dequeue waits for the caller's timeout. After any result, later ones
            // poll without waiting.
            val outIdx = codec.dequeueOutputBuffer(bufferInfo, effectiveTimeout)
            when {
                outIdx >= 0 -> {
                    if (bufferInfo.size > 0) {
                        val buf = codec.getOutputBuffer(outIdx)!!
                        buf.position(bufferInfo.offset)
                        buf.limit(bufferInfo.offset + bufferInfo.size)
                        val sb = buf.order(ByteOrder.nativeOrder()).asShortBuffer()
                        val samplesCount = sb.remaining()
                        val allSamples = ShortArray(samplesCount)
                        sb.get(allSamples)
                        // If codec output has multiple channels, keep only the first channel
                        if (channelCount == 1) {
                            onPcm(allSamples, allSamples.size, sampleRate)
                        } else {
                            // For example, 1920 interleaved stereo samples give 960 frames,
                            // keeping indices 0, 2, 4 and so on. An odd trailing sample is
                            // dropped.
                            val frames = samplesCount / channelCount
                            val mono = ShortArray(frames)
                            for (i in 0 until frames) {
                                mono[i] = allSamples[i * channelCount]
                            }
                            onPcm(mono, mono.size, sampleRate)
                        }
                    }
                    // Released even when empty, otherwise the codec runs out of output buffers.
                    codec.releaseOutputBuffer(outIdx, false)
                    effectiveTimeout = 0L // non-blocking for remaining
                }

                outIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    val fmt = codec.outputFormat
                    sampleRate = fmt.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    channelCount = fmt.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                    Log.i("PTT", "decoder output format rate=$sampleRate ch=$channelCount")
                    effectiveTimeout = 0L
                }

                else -> break // INFO_TRY_AGAIN_LATER or other
            }
        }
    }

    /**
     * Each step swallows its own failure, so release still runs when stop throws.
     */
    fun release() {
        try {
            codec.stop()
        } catch (_: Throwable) {
        }
        try {
            codec.release()
        } catch (_: Throwable) {
        }
    }
}
