package app.ui;

// AppUtils under another name: stream and notification helpers.
public abstract class IoUtils extends AppUtils {
}
