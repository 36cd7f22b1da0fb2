package app.ui;

// AppExecutors under another name (TtsPlayer, FlowPanel): the main-thread handler.
public abstract class MainThread extends AppExecutors {
}
