/*
 * INSTANCE and instance point at the same object, and the protected constructor lets ToneScheduler
 * extend it.
 */
package app.ui;

/** ToneSynth under the name the cue players use. */
public class TonePlayer extends ToneEngine {
    public static final TonePlayer INSTANCE = new TonePlayer();
    public static final TonePlayer instance = INSTANCE;

    protected TonePlayer() {
    }
}
