package app.ui;

// PttEngine under another name: the engine's state and statics, with the app-wide handles.
public class AppGlobals extends PttEngine {
}
