/*
 * Called with one file's byte count, it adds the bytes already done and converts the sum to a
 * percent of total. It stores that percent in the static field for its kind. Only a change posts
 * VoiceTask 6 to the main thread.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * Download progress of one file of a model: receives the bytes of this file so far and records the
 * percent of the whole model, with the bytes of the files before it held in done. Kind 0 is a
 * speech recognition model (AsrModelManager.modelLoadGen), kind 1 a voice
 * (VoiceManager.generation). The setup status is refreshed when the percent changes.
 */
public final class ProgressCallback implements Function1 {
    public final Object done;
    public final long total;
    public final int kind;

    public ProgressCallback(Object done, long total, int kind) {
        this.done = done;
        this.total = total;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object bytes) {
        // done may be a Kotlin LongRef or a LongHolder, and the caller's running total is read
        // afresh at each call.
        long before = this.done instanceof Ref.LongRef ? ((Ref.LongRef) this.done).element
                : ((app.intrinsics.LongHolder) this.done).value;
        long have = before + ((Number) bytes).longValue();
        // Clamped to 0..100, and a zero or negative total gives 0; example: before 300, bytes 200,
        // total 1000 gives 500*100/1000 = 50.
        int percent = this.total <= 0L ? 0 : (int) Math.max(0L, Math.min(100L, have * 100 / this.total));
        int last = this.kind == 0 ? AsrService.modelLoadGen : VoiceManager.generation;
        // Posting only on a change spares the main thread one refresh per chunk.
        if (percent != last) {
            if (this.kind == 0) {
                AsrService.modelLoadGen = percent;
            } else {
                VoiceManager.generation = percent;
            }
            AppExecutors.mainHandler.post(new VoiceTask(6));
        }
        return Unit.INSTANCE;
    }
}
