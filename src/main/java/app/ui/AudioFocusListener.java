/*
 * Handles audio focus changes in a way chosen by the constructor's type; only type 1 acts. For
 * type 1, losing focus permanently (-1) or for a while (-2) makes the app give up its own focus.
 * If a talk session that came in through a headset is still unreleased, that session is then ended
 * as interrupted and the main thread is told.
 */
package app.ui;

import android.content.Context;
import android.media.AudioManager;

import java.util.List;

public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Picks the branch in onAudioFocusChange: 0, 1, or anything else as the default.
     */
    public final int type;

    public AudioFocusListener(int i) {
        this.type = i;
    }

    @Override
    public final void onAudioFocusChange(int i) {
        switch ( this.type ) {
            case 0:
                Context context = AppGlobals.appContext;
                break;
            case 1:
                Context context2 = AppGlobals.appContext;
                // Other focus changes, such as a gain or a loss that only asks to lower volume,
                // are ignored here.
                if (i == -1 || i == -2) {
                    AppGlobals.abandonFocus();
                    TalkSession talkSession = AppGlobals.currentTalk;
                    if (talkSession != null && talkSession.viaHeadset && !talkSession.released) {

                        AppLog.logger.log("headset", "interrupted (audio focus " + i + ")");
                        talkSession.endReason = LinkEvent.INTERRUPTED;
                        // Before the start sound has played (speakNow false), the recording is
                        // cancelled; after it, the talk is released instead.
                        if (!talkSession.speakNow) {
                            AppGlobals.cancelRecording(talkSession, "interrupted before the start sound");
                        } else {
                            AppGlobals.releaseTalk("interrupted");
                        }
                        // Runs ActionRunnable 13 on the main handler for every interrupted
                        // session, whichever of the two endings was taken.
                        AppExecutors.mainHandler.post(new ActionRunnable(13));
                    }
                }
                break;
            default:
                List rates = TtsPlayer.rates;
                break;
        }
    }
}
