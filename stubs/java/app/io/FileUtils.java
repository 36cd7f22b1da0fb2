package app.io;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

/** Stands in for kotlin.io.FilesKt as app.io.FileUtils names it. */
public final class FileUtils {
    private FileUtils() {
    }

    /** deleteRecursively(file) */
    public static boolean deleteTree(File file) {
        return FilesKt.deleteRecursively(file);
    }

    /** writeText(file, text), in UTF-8 */
    public static void writeText(File file, String text) {
        FilesKt.writeText(file, text, Charsets.UTF_8);
    }
}
