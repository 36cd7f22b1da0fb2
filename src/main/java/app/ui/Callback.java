/*
 * Lets a TaskRunner be posted as an app.functional.Action: a() runs it for the same kind and
 * returns run's result.
 */
package app.ui;

// The same merged job as app.ui.TaskRunner (2: the socket is open, the link is back online); also
// an app.functional.Action, which PttEngine.postTask takes.
public final class Callback extends TaskRunner implements app.functional.Action {
    public Callback(int kind) {
        super(kind);
    }

    @Override
    public final Object a() {
        return run();
    }
}
