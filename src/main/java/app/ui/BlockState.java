/*
 * A four-valued classification: blocked, space, other and unknown, with no behaviour attached.
 */
package app.ui;

public enum BlockState {
    BLOCKED,
    SPACE,
    OTHER,
    UNKNOWN
}
