/*
 * Runnable wrapper for an Action. Mode 0 runs it and lets any exception reach whoever runs the
 * Runnable, while other modes catch Exception and log it under voices.
 */
package app.ui;

import app.functional.Action;
import app.net.http.AudioUtil;

public class TaskRunner2 implements Runnable {
    public final int mode;
    public final Action task;

    public TaskRunner2(int mode, Action action) {
        this.mode = mode;
        this.task = action;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.task.invoke();
                return;
            default:
                Action action = this.task;
                try {
                    action.invoke();
                    return;
                } catch (Exception e) {
                    AudioUtil.logError("voices", e);
                    return;
                }
        }
    }
}
