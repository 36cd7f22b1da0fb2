/*
 * Runs on the engine thread to end a talk whose headset link dropped. It acts only if the talk is
 * still the current one and not yet released, then records LINK_LOST and releases the talk with
 * reason "link".
 */
package app.net.http;

import android.util.Log;

import app.ui.LinkEvent;
import app.ui.PttEngine;
import app.ui.TalkSession;

/** Engine-thread step for a talk's boolean event; kind 2: the headset link was lost (gone: no headset left). */
public final class ToggleTask implements Runnable {
    public final TalkSession talk;
    public final boolean value;
    public final int kind;

    public ToggleTask(final TalkSession talk, final boolean value, final int kind) {
        this.talk = talk;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        final TalkSession talk = this.talk;
        // Only the current, unreleased talk ends on a lost link.
        if (PttEngine.currentTalk != talk || talk.released) {
            return;
        }
        Log.i("PTT", "talk: headset link lost" + (this.value ? ", headset gone" : ""));
        // The end reason is set before the release, so it is already on the talk when releaseTalk
        // runs.
        talk.endReason = LinkEvent.LINK_LOST;
        PttEngine.releaseTalk("link");
    }
}
