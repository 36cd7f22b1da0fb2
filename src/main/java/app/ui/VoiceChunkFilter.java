/*
 * Adapts a ChunkSink to a Function1 that returns 1 when the sink reports true for a float sample
 * chunk and 0 otherwise; any throwable is logged under PTT and counts as 0.
 */
package app.ui;

import android.util.Log;

import kotlin.jvm.functions.Function1;

public final class VoiceChunkFilter implements Function1 {

    public final ChunkSink detector;

    public VoiceChunkFilter(ChunkSink chunkSink) {
        this.detector = chunkSink;
    }

    public Integer invoke(float[] samples) {
        x1.e_2.e("samples", samples);
        try {
            return Integer.valueOf(((Boolean) this.detector.invoke(samples)).booleanValue() ? 1 : 0);
        } catch (Throwable error) {
            Log.w("PTT", "voice chunk", error);
            return 0;
        }
    }

    @Override
    public Object invoke(Object obj) {
        return invoke((float[]) obj);
    }
}
