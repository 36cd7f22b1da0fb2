/*
 * Two forwarders to VoiceManager plus a volatile timestamp, so a write on one thread is seen on
 * others. warmUp passes on loadTts's JSONException.
 */
package app.ui;

import org.json.JSONException;

// VoiceManager's engine, as the warm-up reaches it: loading a voice ahead of use, and dropping it.
public abstract class VoiceEngine extends VoiceManager {
    public static volatile long lastWarmUpAt;

    public static void warmUp(final VoiceModel model) throws JSONException {
        loadTts(model);
    }

    public static void reset() {
        unloadTts();
    }
}
