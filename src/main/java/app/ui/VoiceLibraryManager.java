/*
 * Static forwarders into VoicePacks under the names other callers use, together with the shared
 * INSTANCE that instance also points to.
 */
package app.ui;

import java.io.File;

import org.json.JSONObject;

// VoicePacks under another name: the voice library (packs, downloads, the ready markers).
public class VoiceLibraryManager extends VoicePacks {
    public static final VoiceLibraryManager INSTANCE = new VoiceLibraryManager();
    public static final VoiceLibraryManager instance = INSTANCE;

    // The last pack whose download failed.
    public static volatile long lastFailed;

    public static String currentVoiceKey() {
        return getCurrentVoiceKey();
    }

    public static void install(VoicePack voicePack, File file) {
        installPack(voicePack, file);
    }

    public static void download(VoicePack voicePack, File file) {
        downloadPack(voicePack, file);
    }

    public static void parseLibrary(JSONObject json) {
        parsePacks(json);
    }

    public static void fetch(boolean force) {
        // fetch(true) forces a refresh, and refreshIfStale is the same as fetch(false); both end
        // in refresh(boolean).
        refresh(force);
    }

    public static void refreshIfStale() {
        refresh(false);
    }

    public static void refresh() {
        // The no-argument refresh goes to refreshState, a different method from the
        // refresh(boolean) behind fetch.
        refreshState();
    }

    public static void onListUpdated() {
        // onListUpdated and onFetchFinished both end in the same notifyChanged, so listeners
        // cannot tell the two apart.
        notifyChanged();
    }

    public static void onFetchFinished() {
        notifyChanged();
    }
}
