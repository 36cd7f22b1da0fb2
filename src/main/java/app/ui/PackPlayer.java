/*
 * Forwards two static calls to VoiceManager unchanged; lock is one shared object, created once
 * with the class.
 */
package app.ui;

import java.util.List;

// VoiceManager under the name the pack installer uses: the loaded voice engine and the library voices.
public abstract class PackPlayer extends VoiceManager {
    public static final Object lock = new Object();

    public static void unload() {
        unloadTts();
    }

    public static void setPacks(final List packs) {
        setLibraries(packs);
    }
}
