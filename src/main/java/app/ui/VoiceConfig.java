/*
 * A stateless facade in which each static call forwards to VoicePacks or VoiceManager, or posts an
 * EventRunnable.
 */
package app.ui;

/** The chosen reading voice, as the settings screen changes it. */
public final class VoiceConfig {
    public static final VoiceConfig instance = new VoiceConfig();

    private VoiceConfig() {
    }

    public static String defaultVoice() {
        return VoicePacks.defaultVoiceKey();
    }

    // The voice reading now: the chosen one if it is ready, else the fallback.
    public static String effectiveVoice() {
        // selectVoice is asked on every call and nothing is cached here, so the answer follows the
        // latest ready state.
        return VoiceManager.selectVoice().id;
    }

    // Drops the loaded engine, so the next reading loads the new voice.
    public static void resetEngine() {
        VoiceManager.unloadTts();
    }

    public static void notifyChanged() {
        // The refresh goes through VoiceManager.postRefresh rather than running inline in this
        // call.
        VoiceManager.postRefresh();
    }

    // Loads the new voice ahead if reading aloud is on (EventRunnable kind 18).
    public static void warmUp() {
        // Posting to the main handler means the warm-up runs after the current main-thread work,
        // not inside this call.
        AppExecutors.mainHandler.post(new EventRunnable(18));
    }
}
