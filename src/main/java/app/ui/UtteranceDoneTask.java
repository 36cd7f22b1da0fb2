/*
 * Handles the end of a speech utterance on whichever thread posts it. Work happens only when
 * TtsPlayer.current still has text equal to this task's token, so a late callback for a replaced
 * utterance does nothing. A played message is reported through postBatch before speech resets; an
 * unplayed one clears current, then kind 0 speaks the same utterance again and every other kind
 * hands the message to fallBackToEngine.
 */
package app.ui;

import android.util.Log;

import app.intrinsics.Checks;

/**
 * Runs when a TTS utterance finishes. If it was the current one, a played message is
 * reported as heard and the next one starts; otherwise, the kinds differ in how they retry.
 */
public final class UtteranceDoneTask implements Runnable {
    public final int kind;
    public final MsgItem message;
    public final boolean played;
    public final String token;

    public UtteranceDoneTask(String token, MsgItem item, boolean played, int kind) {
        this.kind = kind;
        this.token = token;
        this.message = item;
        this.played = played;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                TtsUtterance current = TtsPlayer.current;
                if (current != null && Checks.areEqual(current.text, this.token)) {
                    Log.i("PTT", "tts done id=" + this.message.msgId + " played=" + this.played);
                    if (this.played) {
                        PttEngine.postBatch("seen", "heard", ViewHelpers.messageRef(this.message));
                    }
                    if (this.played) {
                        TtsPlayer.resetSpeech();
                    } else {
                        TtsPlayer.current = null;
                        // current is cleared before speakNow so the retry starts from no current
                        // utterance.
                        TtsPlayer.speakNow(current);
                    }
                }
                return;
            }
            default: {
                TtsUtterance current = TtsPlayer.current;
                if (current != null && Checks.areEqual(current.text, this.token)) {
                    Log.i("PTT", "tts done id=" + this.message.msgId + " played=" + this.played);
                    if (this.played) {
                        PttEngine.postBatch("seen", "heard", ViewHelpers.messageRef(this.message));
                    }
                    if (this.played) {
                        TtsPlayer.resetSpeech();
                    } else {
                        TtsPlayer.current = null;
                        TtsPlayer.fallBackToEngine(this.message);
                    }
                }
                return;
            }
        }
    }
}
