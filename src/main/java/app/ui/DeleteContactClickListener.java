/*
 * Adds nothing to DialogClickListener3; the three objects and the kind pass through unchanged.
 */
package app.ui;

// The same merged dialog listener as DialogClickListener3 (0 deletes a call contact).
public final class DeleteContactClickListener extends DialogClickListener3 {
    public DeleteContactClickListener(Object first, Object second, Object third, int kind) {
        super(first, second, third, kind);
    }
}
