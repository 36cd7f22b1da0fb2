/*
 * Passes kind to ActionHandler2 and adds no code of its own.
 */
package app.ui;

// The same merged function as ActionHandler2, under the name TimeUtil uses.
public final class SharedCallback extends ActionHandler2 {
    public SharedCallback(int kind) {
        super(kind);
    }
}
