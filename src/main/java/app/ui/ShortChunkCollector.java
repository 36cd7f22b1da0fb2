/*
 * Collects audio chunks from a producer that calls invoke with a sample buffer, a valid count and
 * one more int. Each call stores a trimmed copy of the buffer in the shared list and overwrites
 * the holder with the third argument, so after the run the list holds every chunk in order and the
 * holder holds the value from the last call. Both $id branches do the same work.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;

import app.intrinsics.Checks;
import app.intrinsics.IntHolder;
import kotlin.jvm.functions.Function3;

// Keeps a copy of the first n samples of each chunk and stores the third argument in the holder.
public final class ShortChunkCollector implements Function3 {
    public final int $id;
    public final IntHolder holder;
    /**
     * Shared list supplied by the caller; the chunks are appended here in call order.
     */
    public final ArrayList chunks;

    public ShortChunkCollector(IntHolder intHolder, ArrayList arrayList, int i) {
        this.$id = i;
        this.holder = intHolder;
        this.chunks = arrayList;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.$id) {
            case 0:
                IntHolder intHolder = this.holder;
                ArrayList arrayList = this.chunks;
                short[] samples = (short[]) obj;
                int count = ((Number) obj2).intValue();
                int last = ((Number) obj3).intValue();
                intHolder.value = last;
                // Copies only the first count samples, so later reuse of the buffer does not
                // change stored chunks. For example, a 4096-sample buffer with count 1600 stores a
                // 1600-length array; a count above the length pads with zeros, and a negative
                // count throws.
                short[] copyOf = Arrays.copyOf(samples, count);
                Checks.d("copyOf(...)", copyOf);
                arrayList.add(copyOf);
                return k1.g.a;
            default:
                IntHolder otherHolder = this.holder;
                ArrayList otherList = this.chunks;
                short[] otherSamples = (short[]) obj;
                int otherCount = ((Number) obj2).intValue();
                int otherLast = ((Number) obj3).intValue();
                // Same as case 0: only the most recent third argument survives in the holder.
                otherHolder.value = otherLast;
                short[] otherCopy = Arrays.copyOf(otherSamples, otherCount);
                Checks.d("copyOf(...)", otherCopy);
                otherList.add(otherCopy);
                return k1.g.a;
        }
    }
}
