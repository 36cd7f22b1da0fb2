/*
 * Adds only static forwards to AppUpdater: each passes its arguments unchanged and returns the
 * parent's result.
 */
package app.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

// AppUpdater under another name: the update download's progress, its checks and its report.
public final class DownloadUpdate extends AppUpdater {
    /**
     * Holds the parent's instance as it was when this class was loaded.
     */
    public static final AppUpdater INSTANCE = instance;

    public static String fileSha256(File file) throws IOException, NoSuchAlgorithmException {
        // Exceptions from reading or hashing the file propagate unchanged.
        return sha256Of(file);
    }

    public static PackageInfo packageInfo(PackageManager manager, String name, boolean archive)
            throws PackageManager.NameNotFoundException {
        return getPackageInfo(manager, name, archive);
    }

    public static void reportEvent(AppUpdater updater, String step, String detail, int fromCode, int toCode, int defaults) {
        // The counts and defaults go to logStep in the same order they arrive.
        logStep(updater, step, detail, fromCode, toCode, defaults);
    }
}
