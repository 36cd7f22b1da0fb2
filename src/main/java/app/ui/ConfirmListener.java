/*
 * Adds nothing to ApiRequestTask2: the kind and id pass through unchanged, and the class stays
 * open to subclassing.
 */
package app.ui;

/**
 * ApiRequestTask2 under the name its confirm callers use: kind 2 clears the biometric prompt time
 * of the given id once the confirm is done.
 */
public class ConfirmListener extends ApiRequestTask2 {
    public ConfirmListener(int kind, long id) {
        super(kind, id);
    }
}
