/*
 * Only forwards its kind to AudioFocusListener's constructor; no behaviour is added.
 */
package app.ui;

// The same merged audio focus listener as AudioFocusListener.
public final class FocusListener extends AudioFocusListener {
    public FocusListener(int kind) {
        super(kind);
    }
}
