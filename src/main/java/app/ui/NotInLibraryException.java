package app.ui;

/** Thrown when an item is no longer in the library. */
public final class NotInLibraryException extends Exception {
    /**
     * Fixed message; carries no cause and no item identity.
     */
    public NotInLibraryException() {
        super("no longer in the library");
    }
}
