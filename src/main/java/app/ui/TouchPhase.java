/*
 * Four touch phases, whose ordinals follow the listed order.
 */
package app.ui;

public enum TouchPhase {
    START,
    END,
    CANCEL,
    IGNORE
}
