/*
 * Holds the one shared ToneEngine instance; the protected constructor lets TonePlayer extend it.
 */
package app.ui;

/** ToneSynth under the name the talk code uses. */
public class ToneEngine extends ToneSynth {
    public static final ToneEngine instance = new ToneEngine();

    protected ToneEngine() {
    }
}
