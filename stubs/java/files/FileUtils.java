package files;

import java.io.File;

import kotlin.io.FilesKt;

/** Stands in for kotlin.io.FilesKt as files.FileUtils names it: deleteFile = deleteRecursively. */
public final class FileUtils {
    private FileUtils() {
    }

    public static boolean deleteFile(File file) {
        return FilesKt.deleteRecursively(file);
    }
}
