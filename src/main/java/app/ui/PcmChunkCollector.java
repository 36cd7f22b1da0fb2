/*
 * Collects recorded PCM chunks. Each callback records the running total, copies the valid samples,
 * passes the copy to the AutoGainLimiter and then appends that copy to the shared list.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.jvm.functions.Function3;

public final class PcmChunkCollector implements Function3 {
    public final int kind;
    public final ArrayList<short[]> $pcmParts;
    public final app.intrinsics.IntHolder $total;
    public final AutoGainLimiter $um;

    public PcmChunkCollector(app.intrinsics.IntHolder intHolder, ArrayList<short[]> arrayList, AutoGainLimiter autoGainLimiter, int kind) {
        this.kind = kind;
        this.$total = intHolder;
        this.$pcmParts = arrayList;
        this.$um = autoGainLimiter;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        a(obj, (Integer) obj2, (Integer) obj3);
        return k1.g.a;
    }

    public final void a(Object obj, Integer obj2, Integer obj3) {
        short[] buf = (short[]) obj;
        int count = obj2;
        int total = obj3;
        // Overwritten on each call, so the holder keeps the last total reported.
        this.$total.value = total;
        // copyOf allocates a new array of length count, for example 320 samples out of a
        // 1024-sample buffer, so the stored chunk does not share memory with buf.
        short[] chunk = Arrays.copyOf(buf, count);
        x1.e_2.d("copyOf(...)", chunk);
        this.$um.process(chunk, count);
        this.$pcmParts.add(chunk);
    }
}
