package app.ui;

// AppUtils under another name: readText and closeFinally.
public abstract class StreamUtils extends AppUtils {
}
