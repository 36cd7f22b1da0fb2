/*
 * Decides at call time which worker runs. An instance made with the string constructor always goes
 * to ServerEventTask with that string and kind, whatever the kind is. Otherwise kind 16 goes to
 * TaskRunner and every other kind to SettingsValueSupplier. The chosen worker's result is returned
 * as it is.
 */
package app.ui;

/**
 * A background job picked by kind. With a string argument it is the ServerEventTask of that kind
 * (1 a sign-in request, 6 a server push frame, 9 joining a group); without one, 16 fetches the
 * voice studio status and any other kind (28) the list of the user's agents.
 */
public final class BackgroundJob implements app.functional.Action {
    public final String arg;
    public final boolean hasArg;
    public final int kind;

    public BackgroundJob(int kind) {
        this.arg = null;
        this.hasArg = false;
        this.kind = kind;
    }

    public BackgroundJob(String arg, int kind) {
        this.arg = arg;
        this.hasArg = true;
        this.kind = kind;
    }

    @Override
    public final Object a() {
        // The branch is picked by hasArg, not by a null check on arg, so a null string passed to
        // the second constructor still goes to ServerEventTask.
        if (this.hasArg) {
            return new ServerEventTask(this.arg, this.kind).call();
        }
        if (this.kind == 16) {
            return new TaskRunner(16).run();
        }
        return new SettingsValueSupplier(this.kind).a();
    }
}
