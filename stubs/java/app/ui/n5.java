package app.ui;

// Stands in for kotlin.io.TextStreamsKt and kotlin.io.CloseableKt, which R8 merged into one class, n5 (the code reaches it from this package):
// J = readText(Reader), e = closeFinally(Closeable, Throwable).
public class n5 {
    public static String J(java.io.Reader reader) {
        return kotlin.io.TextStreamsKt.readText(reader);
    }

    public static void e(java.io.Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
