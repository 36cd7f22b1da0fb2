/*
 * Forwards the talk and mode to DelayedTask2; mode alone selects the step.
 */
package app.ui;

// The same merged talk step as DelayedTask2 (0 pump frames, 4 stop the recorder, 5 give up, 6 the 60 s limit, 7 and 8 after the mic opened).
public final class StateTask extends DelayedTask2 {
    public StateTask(TalkSession talk, int mode) {
        super(talk, mode);
    }
}
