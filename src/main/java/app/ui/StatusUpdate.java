/*
 * Runs on whichever thread reports the mic outcome. It only reposts a TalkTask with the same three
 * values to engineHandler, so the talk's state changes stay on the engine thread.
 */
package app.ui;

/** Hands the outcome of opening the headset mic for a talk to the engine thread. */
public final class StatusUpdate implements Runnable {
    public final TalkSession talk;
    public final String source;
    public final boolean available;

    public StatusUpdate(final TalkSession talk, final String source, final boolean available) {
        this.talk = talk;
        this.source = source;
        this.available = available;
    }

    @Override
    public final void run() {
        PttEngine.engineHandler.post(new TalkTask(this.talk, this.source, this.available));
    }
}
