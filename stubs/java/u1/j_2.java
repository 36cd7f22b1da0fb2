package u1;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;

// Stands in for kotlin.io.FilesKt under its R8 names: i0 = deleteRecursively, j0 = forEachLine, k0 = readBytes,
// l0 = readText (UTF-8), m0 = writeText (UTF-8), n0 = writeTextImpl (what appendText uses).
public class j_2 {
    public static boolean i0(File file) {
        return FilesKt.deleteRecursively(file);
    }

    public static void j0(File file, Charset charset, Function1 action) {
        FilesKt.forEachLine(file, charset, action);
    }

    public static byte[] k0(File file) {
        return FilesKt.readBytes(file);
    }

    public static String l0(File file) {
        return FilesKt.readText(file, Charsets.UTF_8);
    }

    public static void m0(File file, String text) {
        FilesKt.writeText(file, text, Charsets.UTF_8);
    }

    public static void n0(OutputStream out, String text, Charset charset) throws IOException {
        out.write(text.getBytes(charset));
    }
}
