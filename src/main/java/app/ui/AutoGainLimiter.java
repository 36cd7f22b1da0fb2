/*
 * Normalises one buffer of 16-bit PCM in place. It measures the buffer's RMS, moves a persistent
 * gain toward the level that would reach targetLevel, then applies that gain with a soft limiter,
 * so the gain carries over between calls.
 */
package app.ui;

import app.net.http.AudioUtil;

public final class AutoGainLimiter {

    public final float targetLevel;
    public final float maxGain;
    public float gain;

    public AutoGainLimiter(float targetLevel, float maxGain, float initialGain) {
        this.targetLevel = targetLevel;
        this.maxGain = maxGain;
        this.gain = initialGain;
    }

    public final void process(short[] pcm, int size) {
        if (size <= 0) return;

        double sumSquares = 0.0;
        for (int i = 0; i < size; i++) {
            double sample = pcm[i];
            sumSquares += sample * sample;
        }

        float rms = (float) Math.sqrt(sumSquares / size);
        // When the RMS is 250 or less, the gain is left unchanged, so quiet or silent frames never
        // raise it.
        if (rms > 250.0f) {
            // Example: targetLevel 4000 and rms 1000 give 4.0, which is then kept between 1 and
            // maxGain.
            float targetGain = AudioUtil.clampFloat(targetLevel / rms, 1.0f, maxGain);

            // Lower the gain at once, raise it gradually
            if (targetGain < this.gain) {
                this.gain = targetGain;
            } else {
                this.gain += (targetGain - this.gain) * 0.08f;
            }
        }

        float outGain = this.gain;
        for (int i = 0; i < size; i++) {
            float sample = (pcm[i] * outGain) / 32768.0f;
            float absSample = Math.abs(sample);

            // Soft-clip everything above 0.8 of full scale
            if (absSample > 0.8f) {
                float sign = sample > 0 ? 1.0f : -1.0f;
                // Magnitudes above 0.8 are squeezed into the range 0.8 to 1.0. For example, 1.2
                // becomes 0.8 + 0.2·tanh(2), about 0.993.
                sample = sign * (0.8f + 0.2f * (float) Math.tanh((absSample - 0.8f) / 0.2f));
            }

            pcm[i] = (short) AudioUtil.clampInt((int) (sample * 32767.0f), -32767, 32767);
        }
    }
}
