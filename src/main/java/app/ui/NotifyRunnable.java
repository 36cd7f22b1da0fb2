/*
 * Only passes its task id to VoiceTask; nothing is overridden here.
 */
package app.ui;

// The same merged runnable as VoiceTask (0 tells the voice library listeners).
public final class NotifyRunnable extends VoiceTask {
    public NotifyRunnable(int taskId) {
        super(taskId);
    }
}
