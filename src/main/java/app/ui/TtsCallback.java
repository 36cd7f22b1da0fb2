/*
 * Adapts a handler that answers with a Boolean to the engine's integer stop-or-continue protocol.
 */
package app.ui;

import kotlin.jvm.functions.Function1;

/**
 * The speech engine's sample callback: hands each chunk of samples to onSamples, whose false asks
 * the engine to stop (the engine's 0), anything else to go on (1).
 */
public final class TtsCallback implements Function1<float[], Integer> {
    public final Function1 onSamples;

    public TtsCallback(Function1 onSamples) {
        this.onSamples = onSamples;
    }

    @Override
    public final Integer invoke(float[] samples) {
        // Only an explicit false stops the engine; true, null or any other answer gives 1.
        return Boolean.FALSE.equals(this.onSamples.invoke(samples)) ? 0 : 1;
    }
}
