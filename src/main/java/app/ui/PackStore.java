/*
 * Exposes VoicePacks.libDir as packDir, passing the pack id through unchanged.
 */
package app.ui;

import java.io.File;

// VoicePacks under the name the pack installer uses: the library's packs and each pack's folder.
public class PackStore extends VoicePacks {
    public static File packDir(final long id) {
        return libDir(id);
    }
}
