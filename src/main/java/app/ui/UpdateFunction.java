/*
 * Only a constructor; kind goes straight to ActionLambda, which picks the behaviour.
 */
package app.ui;

// The same merged function as ActionLambda (7 translates a key, 8 and 9 format a hex byte, 10 ignores the update report's result).
public final class UpdateFunction extends ActionLambda {
    public UpdateFunction(int kind) {
        super(kind);
    }
}
