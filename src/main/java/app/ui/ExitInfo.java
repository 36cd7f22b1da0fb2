/*
 * Declares eight constants, from NONE to NOT_POSSIBLE, with no fields or methods.
 */
package app.ui;

public enum ExitInfo {
    NONE,
    ON_CHECKED,
    OFF_CHECKED,
    ON_SEEN,
    OFF_SEEN,
    ON_USER,
    UNKNOWN,
    NOT_POSSIBLE
}
