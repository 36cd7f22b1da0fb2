package app.net.http;

// NetworkUtil's string lookup under another name (ServerEventTask).
public abstract class ContextExtKt extends NetworkUtil {
}
