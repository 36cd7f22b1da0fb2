/*
 * Consumes chunks of mono 16-bit PCM together with their sample rate, buffers them and cuts off
 * pieces for upload. The first chunk fixes the rate, and an unsupported rate stops at once. Each
 * accepted chunk is appended to the pending buffer and adds its length in ms to study. Once 45 s
 * of samples has built up, the buffer is drained and cut at the last split point
 * AudioSilenceTrimmer finds; the head is handed to handleUploadPiece and the tail is put back. It
 * returns TRUE after handling a chunk and FALSE when it stops: on a bad rate, when destroyed is
 * set, or when an upload fails.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Set;

import app.audio.PcmBuffer;
import app.collections.ArrayUtils;
import app.collections.CollectionUtils;
import app.functional.ObjectCombiner;
import app.holder.DialogHolder;
import app.intrinsics.Checks;
import app.intrinsics.IntHolder;
import app.intrinsics.LongHolder;
import app.net.http.NetworkUtil;

import xin.ymgymg.ptt.VoiceStudioActivity;

public final class VoiceUploadTask implements ObjectCombiner {
    public final IntHolder counter;
    public final DialogHolder errors;
    public final PcmBuffer pending;
    public final IntHolder rate;
    public final LongHolder secs;
    public final DialogHolder setIcon;
    public final long slug;
    public final IntHolder sr;
    public final LongHolder study;
    public final VoiceStudioActivity activity;

    public VoiceUploadTask(IntHolder intHolder, IntHolder intHolder2, VoiceStudioActivity voiceStudioActivity, PcmBuffer pcmBuffer, LongHolder longHolder, DialogHolder dialogHolder, DialogHolder dialogHolder2, long j, IntHolder intHolder3, LongHolder longHolder2) {
        this.rate = intHolder;
        this.sr = intHolder2;
        this.activity = voiceStudioActivity;
        this.pending = pcmBuffer;
        this.study = longHolder;
        this.errors = dialogHolder;
        this.setIcon = dialogHolder2;
        this.slug = j;
        this.counter = intHolder3;
        this.secs = longHolder2;
    }

    @Override
    public final Object combine(Object obj, Object obj2) {
        short[] mono = (short[]) obj;
        int iIntValue = ((Integer) obj2).intValue();
        Set<Integer> set = VoiceStudioActivity.SUPPORTED_SAMPLE_RATES;
        Checks.checkParameter("mono", mono);
        IntHolder intHolder = this.rate;
        IntHolder intHolder2 = this.sr;
        VoiceStudioActivity voiceStudioActivity = this.activity;
        PcmBuffer pcmBuffer = this.pending;
        LongHolder longHolder = this.study;
        DialogHolder dialogHolder = this.errors;
        DialogHolder dialogHolder2 = this.setIcon;
        long j = this.slug;
        IntHolder intHolder3 = this.counter;
        LongHolder longHolder2 = this.secs;
        int i2 = 0;
        // A rate of 0 means no chunk has been seen yet. Only the first chunk's rate is checked
        // against SUPPORTED_SAMPLE_RATES.
        if (intHolder.value == 0) {
            intHolder.value = iIntValue;
            if (!VoiceStudioActivity.SUPPORTED_SAMPLE_RATES.contains(Integer.valueOf(iIntValue))) {
                // The unsupported rate is recorded in sr, and nothing is buffered before FALSE is
                // returned.
                intHolder2.value = iIntValue;
                return Boolean.FALSE;
            }
        }
        // A set destroyed flag stops the stream before the chunk is buffered.
        if (voiceStudioActivity.destroyed) {
            return Boolean.FALSE;
        }
        pcmBuffer.write(mono);
        // Example: 4800 samples at 48000 Hz add 100 ms. Integer division truncates, so 4799
        // samples add only 99 ms.
        longHolder.value += (((long) mono.length) * 1000) / iIntValue;
        // Byte size / 2 is the sample count for 16-bit samples. The threshold is 45 s of audio,
        // for example 720000 samples at 16000 Hz.
        if (((ByteArrayOutputStream) pcmBuffer.bytes).size() / 2 >= iIntValue * 45) {
            ByteArrayOutputStream byteArrayOutputStream = (ByteArrayOutputStream) pcmBuffer.bytes;
            // The bytes are read back as little-endian 16-bit samples, which is the order
            // PcmBuffer must store them in.
            ByteBuffer byteBufferOrder = ByteBuffer.wrap(byteArrayOutputStream.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
            ShortBuffer shortBufferAsShortBuffer = byteBufferOrder.asShortBuffer();
            int iRemaining = shortBufferAsShortBuffer.remaining();
            short[] sArr = new short[iRemaining];
            shortBufferAsShortBuffer.get(sArr);
            // The buffer is emptied before the upload, so only the tail written back below
            // survives into the next piece.
            byteArrayOutputStream.reset();
            DialogHolder trimmerState = AudioSilenceTrimmer.punctuation;
            // findSplitPoints gets the samples, the rate and a length of 30 s of samples. The last
            // point it returns becomes the cut index.
            int iIntValue2 = ((Number) CollectionUtils.last(AudioSilenceTrimmer.findSplitPoints(sArr, iIntValue, iIntValue * 30))).intValue();
            try {
                // Samples [0, cut) are uploaded. On an exception, its message, or the localized
                // "net.failed" text when the message is null, goes into errors and FALSE is
                // returned. Because the buffer was already reset and the tail is not written back,
                // that audio is not kept.
                VoiceStudioActivity.handleUploadPiece(intHolder, voiceStudioActivity, dialogHolder2, j, intHolder3, longHolder2, longHolder, ArrayUtils.copyRange(sArr, 0, iIntValue2));
            } catch (Exception e) {
                String message = e.getMessage();
                if (message == null) {
                    message = NetworkUtil.getString("net.failed");
                }
                dialogHolder.value = message;
                i2 = 1;
            }
            if (i2 != 0) {
                return Boolean.FALSE;
            }
            // The samples from the cut to the end start the next piece, so no audio is lost
            // between pieces.
            pcmBuffer.write(ArrayUtils.copyRange(sArr, iIntValue2, iRemaining));
        }
        return Boolean.TRUE;
    }
}
