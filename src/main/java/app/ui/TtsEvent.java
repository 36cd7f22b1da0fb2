/*
 * Passes arg and op unchanged to TaskRunnable and adds no behaviour.
 */
package app.ui;

// The same merged runnable as TaskRunnable (5 to 8 finish the utterance).
public final class TtsEvent extends TaskRunnable {
    public TtsEvent(String arg, int op) {
        super(arg, op);
    }
}
