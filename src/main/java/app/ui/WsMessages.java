package app.ui;

// ViewUtils under another name: parsing the server's frames (wrapFailure, parseMessage, singletonListOf).
public abstract class WsMessages extends ViewUtils {
}
