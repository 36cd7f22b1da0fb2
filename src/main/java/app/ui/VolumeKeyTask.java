/*
 * Passes kind, source and down straight to SpeakRunnable.
 */
package app.ui;

// The same merged runnable as SpeakRunnable (0 volume-up key, 1 the talk key).
public final class VolumeKeyTask extends SpeakRunnable {
    public VolumeKeyTask(int kind, String source, boolean down) {
        super(kind, source, down);
    }
}
