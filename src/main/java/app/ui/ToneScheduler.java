/*
 * Has no instance field of its own, so callers use the static methods it inherits.
 */
package app.ui;

/** ToneSynth under the name HeadsetAudio uses to schedule a tone on a route. */
public final class ToneScheduler extends TonePlayer {
    private ToneScheduler() {
    }
}
