package app.ui;

// ViewUtils under another name (FlowPanel).
public abstract class Views extends ViewUtils {
}
