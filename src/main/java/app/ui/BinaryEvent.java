/*
 * Only forwards kind and thunk to ThunkCallable, which does the work.
 */
package app.ui;

// The same merged action as ThunkCallable (6 plays a binary audio frame from the socket, 11
// dismisses a dialog).
public final class BinaryEvent extends ThunkCallable {
    public BinaryEvent(int kind, Object thunk) {
        super(kind, thunk);
    }
}
