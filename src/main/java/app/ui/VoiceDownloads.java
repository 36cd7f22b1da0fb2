/*
 * Holds no state; checkForVoices only asks VoiceSetup to advance its setup.
 */
package app.ui;

/** Voice downloads: a reading with the system voice checks whether a better voice should be fetched. */
public final class VoiceDownloads {
    private VoiceDownloads() {
    }

    public static void checkForVoices() {
        VoiceSetup.advanceSetup();
    }
}
