/*
 * Forwards kind and the captured value to CallbackRouter; kind decides what a call does.
 */
package app.ui;

// The same merged function as CallbackRouter (1 a click that runs an action, 4 the dev bridge unpaired, 6 a speech model's timing, 7 a file sent); not the TLS version of app.net.
public final class ResultSink extends CallbackRouter {
    public ResultSink(int kind, Object captured) {
        super(kind, captured);
    }
}
