/*
 * Forwards the mode and the value unchanged to ToggleListener2, which handles the toggle itself.
 */
package app.ui;

// The same merged toggle listener as ToggleListener2 (0 stores when others' messages are read aloud).
public final class ModeCheckedListener extends ToggleListener2 {
    public ModeCheckedListener(int mode, Object value) {
        super(mode, value);
    }
}
