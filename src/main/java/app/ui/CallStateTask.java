/*
 * Stores on the talk how many samples the stopped recorder produced. It then finishes the talk
 * through PttEngine only while that talk is still the engine's current one and TALKING.
 */
package app.ui;

/** Engine-thread step once a talk's recorder has stopped: it counts the samples and ends the talk. */
public final class CallStateTask implements Runnable {
    public final TalkSession talk;
    public final long samples;

    public CallStateTask(final TalkSession talk, final long samples) {
        this.talk = talk;
        this.samples = samples;
    }

    @Override
    public final void run() {
        final TalkSession talk = this.talk;
        // Stored before the check, so the talk keeps the count even when it is not finished here.
        talk.sampleCount = this.samples;
        // A talk not yet live ends when talk_ok arrives (shouldFinish); a dropped one is left.
        if (PttEngine.currentTalk == talk && talk.state == CallState2.TALKING) {
            PttEngine.finishTalk(talk);
        }
    }
}
