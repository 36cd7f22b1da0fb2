/*
 * Runs one of four jobs on a worker thread, chosen by kind. Kinds 0 and 1 send a packet or
 * member-update event to each listener in AppGlobals.listeners. Kind 2 records from an AudioRecord
 * into an AudioCollector until it is stopped or a time limit is reached. The default kind decodes
 * an audio file picked in VoiceStudioActivity into mono PCM and feeds it to a VoiceUploadTask. Any
 * remainder is split into clips and uploaded, and then UploadStatusTask is always posted to the
 * main thread, together with mutable holders that all three steps share.
 */
package app.ui;

import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import app.intrinsics.IntHolder;
import app.intrinsics.LongHolder;
import app.io.StreamHolder;
import app.net.http.AudioUtil;
import app.net.http.NetworkUtil;
import app.ranges.IntIterator;
import app.text.DialogHolder;
import app.text.PrefUtils;

import org.json.JSONObject;

import xin.ymgymg.ptt.VoiceStudioActivity;

public class BackgroundTask2 implements Runnable {

    public final int kind;
    /**
     * In kinds 0 and 1, this value is passed unchanged as the listeners' first argument. In kind 2
     * and the default kind, it is used as a limit in milliseconds.
     */
    public final long maxDurationMs;
    public final Object payload;
    public final Object extra;

    public BackgroundTask2(long maxDurationMs, Object data1, Object data2, int discriminator) {
        this.kind = discriminator;
        this.maxDurationMs = maxDurationMs;
        this.payload = data1;
        this.extra = data2;
    }

    /**
     * Fills the same fields as the other constructor; only the order of the parameters differs.
     */
    public BackgroundTask2(Object data1, Object data2, long maxDurationMs, int discriminator) {
        this.kind = discriminator;
        this.payload = data1;
        this.extra = data2;
        this.maxDurationMs = maxDurationMs;
    }

    @Override
    public final void run() {

        switch (this.kind) {
            case 0: {

                long timeMs = this.maxDurationMs;
                JSONObject payload = (JSONObject) this.payload;
                AckBy ack = (AckBy) this.extra;
                Object listeners = AppGlobals.listeners;

                // Each listener is wrapped in its own try block, so one that throws is logged and
                // the rest are still notified.
                for (TransportListener listener : (Iterable<TransportListener>) listeners) {
                    try {
                        String conv = payload.optString("conv");
                        listener.onPacket(timeMs, conv, ack);
                    } catch (Exception e) {
                        AudioUtil.logError("listener", e);
                    }
                }
                break;
            }

            case 1: {

                long timeMs = this.maxDurationMs;
                String convId = (String) this.payload;
                String uid = (String) this.extra;
                Object listenersStr = AppGlobals.listeners;

                for (TransportListener listener : (Iterable<TransportListener>) listenersStr) {
                    try {
                        listener.onMemberUpdate(timeMs, convId, uid);
                    } catch (Exception e) {
                        AudioUtil.logError("listener", e);
                    }
                }
                break;
            }

            case 2: {

                AudioRecord recorder = (AudioRecord) this.payload;
                AudioCollector collector = (AudioCollector) this.extra;
                long maxMs = this.maxDurationMs;
                try {
                    recorder.startRecording();
                    // Frames of 960 samples are 20 ms at the 48 kHz rate implied by the divisor
                    // used below.
                    short[] buffer = new short[960];

                    while (collector.running) {
                        int read = recorder.read(buffer, 0, 960);
                        if (read > 0) {

                            // The read buffer is reused on every pass, so each chunk is copied to
                            // its exact read length before it is stored.
                            short[] chunk = Arrays.copyOf(buffer, read);
                            int size = chunk.length;
                            double sumSquares = 0.0;
                            for (int i = 0; i < size; i++) {
                                double sample = chunk[i];
                                sumSquares += sample * sample;
                            }
                            // The RMS is scaled to about 0 to 1: a full-scale signal gives close
                            // to 1.0, and silence gives 0.
                            collector.owner.invoke((float) Math.sqrt(sumSquares / read) / 32768.0f);

                            Object chunkList = collector.chunks;
                            long scaledLength;
                            // The chunk list and the running length are updated under one lock, so
                            // a reader holding that lock sees them in step.
                            synchronized (chunkList) {
                                collector.chunks.add(chunk);
                                scaledLength = (collector.totalLength += read) * 1000L;
                            }
                            // Example: 96000 samples × 1000 / 48000 = 2000 ms. With a 2000 ms
                            // limit, recording stops after this frame.
                            if (scaledLength / 48000 >= maxMs) {
                                collector.running = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.w("PTT", "studio: recording", e);
                } finally {
                    // stop() can throw, for example when recording never started. That error is
                    // ignored so that release still runs.
                    try { recorder.stop(); } catch (Throwable ignored) {}
                    recorder.release();
                }
                break;
            }

            default: {

                VoiceStudioActivity activity = (VoiceStudioActivity) this.payload;
                Uri uri = (Uri) this.extra;
                long maxMs = this.maxDurationMs;

                // These holders are mutable cells. The same instances go to batchTask,
                // handleUploadPiece and UploadStatusTask, which read and write them in turn.
                IntHolder segCount = new IntHolder();

                IntHolder uploadIndex = new IntHolder();

                IntHolder failCount = new IntHolder();

                LongHolder trimStart = new LongHolder();

                LongHolder trimEnd = new LongHolder();

                DialogHolder errorHolder = new DialogHolder();
                // The error text starts empty. A non-empty value blocks the final upload, and the
                // status task receives it.
                errorHolder.value = "";
                DialogHolder currentId = new DialogHolder();

                StreamHolder pcmBuffer = new StreamHolder(16);

                VoiceUploadTask batchTask = new VoiceUploadTask(
                    segCount,
                    uploadIndex,
                    activity,
                    pcmBuffer,
                    trimEnd,
                    errorHolder,
                    currentId,
                    maxMs,
                    failCount,
                    trimStart
                );

                MediaExtractor extractor = new MediaExtractor();
                int sampleRate = 0;

                try {
                    extractor.setDataSource(activity, uri, null);

                    IntIterator trackIter = (IntIterator) AudioUtil.rangeUntil(0, extractor.getTrackCount()).iterator();

                    // Only the first audio track is decoded
                    Integer audioTrack = null;

                    while (trackIter.hasNext) {
                        int idx = ((Number) trackIter.next()).intValue();
                        String mime = extractor.getTrackFormat(idx).getString("mime");
                        // The first track whose MIME type starts with "audio/" is used. If there
                        // is none, nothing is decoded and sampleRate stays 0.
                        if (mime != null && PrefUtils.startsWith(mime, "audio/", false)) {
                            audioTrack = idx;
                            break;
                        }
                    }
                    if (audioTrack != null) {

                        extractor.selectTrack(audioTrack);
                        MediaFormat format = extractor.getTrackFormat(audioTrack);
                        sampleRate = format.getInteger("sample-rate");
                        int channels = format.getInteger("channel-count");

                        String mimeStr = format.getString("mime");
                        MediaCodec codec = MediaCodec.createDecoderByType(mimeStr);
                        codec.configure(format, null, null, 0);
                        codec.start();

                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                        boolean inputDone = false;
                        // Despite its name, outputDone means "keep looping". It starts true and is
                        // then set by each combine call.
                        boolean outputDone = true;

                        try {
                            while (outputDone) {

                                if (!inputDone) {

                                    // Both dequeue calls wait up to 10000 µs (10 ms), so the loop
                                    // keeps alternating between feeding input and draining output.
                                    int inIndex = codec.dequeueInputBuffer(10000L);
                                    if (inIndex >= 0) {
                                        ByteBuffer inputBuffer = codec.getInputBuffer(inIndex);
                                        int sampleSize = extractor.readSampleData(inputBuffer, 0);
                                        if (sampleSize >= 0) {
                                            codec.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                            extractor.advance();
                                        } else {
                                            // Flag 4 is MediaCodec.BUFFER_FLAG_END_OF_STREAM. The
                                            // codec is told no more input will come, and it marks
                                            // its last output the same way.
                                            codec.queueInputBuffer(inIndex, 0, 0, 0L, 4);
                                            inputDone = true;
                                        }
                                    }
                                }

                                int outIndex = codec.dequeueOutputBuffer(bufferInfo, 10000L);
                                if (outIndex == -2) {
                                    // A return of -2 is INFO_OUTPUT_FORMAT_CHANGED. The decoder's
                                    // real rate and channel count replace the values from the
                                    // container.
                                    MediaFormat newFormat = codec.getOutputFormat();
                                    sampleRate = newFormat.getInteger("sample-rate");
                                    channels = newFormat.getInteger("channel-count");
                                } else if (outIndex >= 0) {
                                    ByteBuffer outBuf = codec.getOutputBuffer(outIndex);
                                    // Output is read as little-endian 16-bit samples and copied
                                    // into an array before the buffer is handed back to the codec.
                                    outBuf.order(ByteOrder.LITTLE_ENDIAN);
                                    ShortBuffer shortBuf = outBuf.asShortBuffer();
                                    int count = shortBuf.remaining();
                                    short[] samples = new short[count];
                                    shortBuf.get(samples);
                                    codec.releaseOutputBuffer(outIndex, false);

                                    // Downmix to mono by averaging the channels
                                    if (channels > 1) {
                                        // Example: 1920 interleaved stereo samples become 960 mono
                                        // samples, each being (L + R) / 2.
                                        int monoLen = count / channels;
                                        short[] mono = new short[monoLen];
                                        for (int i = 0; i < monoLen; i++) {
                                            int sum = 0;
                                            for (int ch = 0; ch < channels; ch++) {
                                                sum += samples[i * channels + ch];
                                            }
                                            mono[i] = (short) (sum / channels);
                                        }
                                        samples = mono;
                                    }
                                    if (samples.length != 0) {
                                        // Empty buffers are skipped. combine returning false ends
                                        // decoding early.
                                        outputDone = (Boolean) batchTask.combine(samples, sampleRate);
                                    }
                                    // The output buffer carrying the end-of-stream flag is the
                                    // last one, so the loop stops here.
                                    if ((bufferInfo.flags & 4) != 0) {
                                        break;
                                    }
                                }

                            }
                        } finally {
                            try { codec.stop(); } catch (Throwable ignored) {}
                            codec.release();
                        }
                    }
                } catch (Exception e) {
                    Log.w("PTT", "studio: decode", e);
                    // Any failure sets the rate to 0. This skips the upload below and passes 0 to
                    // the status task.
                    sampleRate = 0;
                } finally {
                    extractor.release();
                }

                // Leftover audio is uploaded only if decoding succeeded, uploadIndex is still 0,
                // no error was recorded, the activity is alive, and at least one 16-bit sample is
                // buffered.
                if (sampleRate > 0
                    && uploadIndex.value == 0
                    && ((CharSequence) errorHolder.value).length() == 0
                    && !activity.destroyed
                    && ((ByteArrayOutputStream) pcmBuffer.stream).size() / 2 > 0) {

                    ByteArrayOutputStream baos = (ByteArrayOutputStream) pcmBuffer.stream;
                    ByteBuffer wrapped = ByteBuffer.wrap(baos.toByteArray());
                    wrapped.order(ByteOrder.LITTLE_ENDIAN);

                    ShortBuffer shorts = wrapped.asShortBuffer();
                    short[] full = new short[shorts.remaining()];
                    shorts.get(full);
                    // The buffer is emptied once its contents are copied out as shorts.
                    baos.reset();

                    ArrayList segments = VoiceStudioActivity.splitClips(full, segCount.value);
                    Iterator iter = segments.iterator();

                    while (iter.hasNext()) {
                        short[] clip = (short[]) iter.next();
                        try {
                            VoiceStudioActivity.handleUploadPiece(segCount, activity, currentId, maxMs, failCount, trimStart, trimEnd, clip);
                        } catch (Exception e) {
                            String err = e.getMessage();
                            // The first failed clip records its message, falling back to
                            // "net.failed", and no further clips are uploaded.
                            errorHolder.value = err != null ? err : NetworkUtil.formatTemplate("net.failed");
                            break;
                        }
                    }
                }

                // The status task is posted whatever happened above, so the screen always gets a
                // final update.
                UploadStatusTask statusTask = new UploadStatusTask(
                    activity, currentId, uploadIndex, sampleRate, failCount, errorHolder, trimStart
                );
                activity.postToMain(statusTask);
                break;
            }
        }
    }
}
