/*
 * Passes kind to ActionLambda and adds nothing.
 */
package app.ui;

// The same merged function as ActionLambda (3 formats a hex byte, 11 tests a lexicon word).
public final class TextTransform extends ActionLambda {
    public TextTransform(int kind) {
        super(kind);
    }
}
