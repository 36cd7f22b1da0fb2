/*
 * Forwards the seven recorder settings unchanged to PttRecorder and adds open as another name for
 * starting.
 */
package app.ui;

import kotlin.jvm.functions.Function1;

/** The talk's recorder: PttRecorder as the engine builds it, with the gate and auto-end set. */
public final class MicRecorder extends PttRecorder {
    public MicRecorder(final Function1 onAudio, final Function1 onLevel, final Function1 onEnd, final int leadInMs,
            final Function1 onFrame, final Function1 onAutoEnd, final boolean openedByTone) {
        super(onAudio, onLevel, onEnd, leadInMs, onFrame, onAutoEnd, openedByTone);
    }

    public final boolean open() {
        // open returns exactly what startRecording reports, with no other step around it.
        return startRecording();
    }
}
