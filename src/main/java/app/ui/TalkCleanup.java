/*
 * One shared instance whose release only calls the inherited stop.
 */
package app.ui;

/** ToneSynth under the name the talk replies use: a refused talk that never started only has its start tone stopped. */
public final class TalkCleanup extends TonePlayer {
    public static final TalkCleanup INSTANCE = new TalkCleanup();

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private TalkCleanup() {
    }

    public final void release() {
        stop();
    }
}
