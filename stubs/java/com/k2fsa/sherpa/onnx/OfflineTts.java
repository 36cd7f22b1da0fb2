// Stand-in for sherpa-onnx's OfflineTts (com.k2fsa.sherpa.onnx, which no registry here serves). It loads no model: it gives
// silence as long as the text would take to say, at the sample rate it reports.
package com.k2fsa.sherpa.onnx;

import android.content.res.AssetManager;

import java.util.Arrays;

import kotlin.jvm.functions.Function1;

public final class OfflineTts {
    private final OfflineTtsConfig config;

    public OfflineTts(AssetManager assetManager, OfflineTtsConfig config) {
        this.config = config;
    }

    public OfflineTtsConfig getConfig() {
        return config;
    }

    public int sampleRate() {
        // Fixed here; the library reports the rate of the model it loaded.
        return 22050;
    }

    public GeneratedAudio generateWithCallback(String text, int sid, float speed, Function1<float[], Integer> callback) {
        // The sid argument is ignored here; the library uses it to choose the speaker.
        return silence(text, speed, callback);
    }

    public GeneratedAudio generateWithConfigAndCallback(String text, GenerationConfig config, Function1<float[], Integer> callback) {
        return silence(text, config.speed, callback);
    }

    public void release() {
    }

    // At speed 1 a Chinese character takes 0.25 s, another letter or digit 0.07 s and anything else 0.03 s. The samples
    // go to the callback a second at a time, until it returns 0.
    private GeneratedAudio silence(String text, float speed, Function1<float[], Integer> callback) {
        double seconds = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            seconds += Character.isIdeographic(c) ? 0.25 : Character.isLetterOrDigit(c) ? 0.07 : 0.03;
        }
        int rate = sampleRate();
        float[] samples = new float[(int) (seconds / (speed > 0 ? speed : 1.0f) * rate)];
        for (int start = 0; start < samples.length; start += rate) {
            if (callback.invoke(Arrays.copyOfRange(samples, start, Math.min(start + rate, samples.length))) == 0) {
                break;
            }
        }
        return new GeneratedAudio(samples, rate);
    }
}
