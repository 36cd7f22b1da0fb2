/*
 * Checked exception that carries only a message string, with no cause.
 */
package app.ui;

public final class AppException extends Exception {
    public AppException(String message) {
        super(message);
    }
}
