/*
 * Declares five constants, IDLE, OPENING, PROMPT, TALKING and ENDING, with ordinals 0 to 4.
 */
package app.ui;

public enum CallState {
    IDLE,
    OPENING,
    PROMPT,
    TALKING,
    ENDING;

    CallState() {
    }
}
