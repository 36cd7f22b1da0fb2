/*
 * Forwards the kind and the captured value unchanged to CallbackRouter; no behaviour is added
 * here.
 */
package app.ui;

// The same merged function as CallbackRouter (5 gives the string at an index of a JSON array).
public final class JsonArrayFunction extends CallbackRouter {
    public JsonArrayFunction(int kind, Object captured) {
        super(kind, captured);
    }
}
