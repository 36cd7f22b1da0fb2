/*
 * Three retry stages, declared in the order NONE, FIRST, AGAIN.
 */
package app.ui;

public enum RetryState {
    NONE,
    FIRST,
    AGAIN;
}
