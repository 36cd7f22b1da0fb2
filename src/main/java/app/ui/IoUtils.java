/*
 * Adds checksum, which returns what AppUtils.sha256Of gives for the file.
 */
package app.ui;

import java.io.File;

// AppUtils under another name: stream and notification helpers.
public abstract class IoUtils extends AppUtils {
    public static String checksum(File file) {
        return sha256Of(file);
    }
}
