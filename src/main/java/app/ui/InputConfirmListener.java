/*
 * Hands the input, the kind and the confirm callback unchanged to DialogActionListener, adding
 * nothing.
 */
package app.ui;

// The same merged dialog listener as DialogActionListener (10 hands the non-empty input to the callback).
public final class InputConfirmListener extends DialogActionListener {
    public InputConfirmListener(Object input, int kind, Object onOk) {
        super(input, kind, onOk);
    }
}
