/*
 * Only a constructor, which passes kind and id unchanged to app.ui.ConfirmListener.
 */
package app.gesture;

/**
 * The same confirm callback (app.ui.ConfirmListener) under the name JoinFormatter's signatures use.
 */
public final class ConfirmListener extends app.ui.ConfirmListener {
    public ConfirmListener(int kind, long id) {
        super(kind, id);
    }
}
