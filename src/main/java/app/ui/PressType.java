/*
 * Two press kinds, TAP and HOLD, with nothing beyond the constants.
 */
package app.ui;

public enum PressType {
    TAP,
    HOLD;

    PressType() {
    }
}
