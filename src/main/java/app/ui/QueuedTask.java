/*
 * Only forwards kind and thunk to ThunkCallable and adds no behaviour.
 */
package app.ui;

// The same merged action as ThunkCallable (12 asks the playback whether it was stopped).
public final class QueuedTask extends ThunkCallable {
    public QueuedTask(int kind, Object thunk) {
        super(kind, thunk);
    }
}
