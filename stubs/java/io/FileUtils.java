package io;

import java.io.File;
import java.nio.charset.Charset;

import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;

/** Stands in for kotlin.io.FilesKt as io.FileUtils names it. */
public final class FileUtils {
    private FileUtils() {
    }

    public static void forEachLine(File file, Charset charset, Function1 action) {
        FilesKt.forEachLine(file, charset, action);
    }

    public static boolean deleteRecursively(File file) {
        return FilesKt.deleteRecursively(file);
    }

    /** readText(file), in UTF-8 */
    public static String readText(File file) {
        return FilesKt.readText(file, Charsets.UTF_8);
    }

    /** writeText(file, text), in UTF-8 */
    public static void writeText(File file, String text) {
        FilesKt.writeText(file, text, Charsets.UTF_8);
    }
}
