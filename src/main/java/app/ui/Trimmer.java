/*
 * Adds nothing; kind goes unchanged to ActionLambda's constructor.
 */
package app.ui;

// The same merged function as ActionLambda (4 gives a group's name).
public final class Trimmer extends ActionLambda {
    public Trimmer(int kind) {
        super(kind);
    }
}
