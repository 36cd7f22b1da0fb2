/*
 * Holds a model name and four timings, all in milliseconds, with startedAt being an
 * elapsedRealtime reading. The constructor sets each field once, and the final fields never change
 * afterwards.
 */
package app.ui;

/** The timings of one transcription, for the talk's press timing: model load, wait and decode. */
public final class VoiceResult {
    public final String modelName;
    // When the model began loading (elapsedRealtime) and how long that took; 0 if it was loaded.
    public final long startedAt;
    public final long loadMs;
    // From the request until the recognizer was ready, then the decode itself.
    public final long waitedMs;
    public final long decodeMs;

    public VoiceResult(final String modelName, final long startedAt, final long loadMs, final long waitedMs, final long decodeMs) {
        this.modelName = modelName;
        this.startedAt = startedAt;
        this.loadMs = loadMs;
        this.waitedMs = waitedMs;
        this.decodeMs = decodeMs;
    }
}
