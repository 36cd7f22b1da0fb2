package app.ui;

// ViewUtils under the name most callers use: the same static view helpers.
public abstract class ViewHelpers extends ViewUtils {
}
