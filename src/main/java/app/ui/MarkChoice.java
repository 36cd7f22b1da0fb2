/*
 * Three choices in this ordinal order: now, later, and no.
 */
package app.ui;

public enum MarkChoice {
    NOW,
    LATER,
    NO
}
