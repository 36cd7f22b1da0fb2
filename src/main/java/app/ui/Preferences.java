/*
 * Adds myUid, which returns HeadsetAudio.getMyId() unchanged, to the inherited preference readers.
 */
package app.ui;

// HeadsetAudio under another name, as MainActivity reads it: the app's SharedPreferences (sp) and the user's id.
public class Preferences extends HeadsetAudio {
    public static long myUid() {
        return getMyId();
    }
}
