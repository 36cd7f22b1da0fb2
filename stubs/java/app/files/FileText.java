package app.files;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

/** Stands in for kotlin.io.FilesKt (readText) as app.files.FileText names it. */
public final class FileText {
    private FileText() {
    }

    /** readText(file), in UTF-8 */
    public static String readText(File file) {
        return FilesKt.readText(file, Charsets.UTF_8);
    }
}
