/*
 * Runnable that does one of three things, chosen by kind. Kind 0 passes the text to PttEngine's
 * volume-up or tap-confirm handler and kind 1 presses or releases the talk key, with the boolean
 * picking which. Any other kind handles a finished speech sample: the player is reset only when
 * that sample is still the current utterance.
 */
package app.ui;

import android.content.Context;
import android.util.Log;

import java.util.List;

import app.intrinsics.Checks;

public class SpeakRunnable implements Runnable {
    public final int kind;
    public final boolean enabled;
    public final String text;

    public SpeakRunnable(int i, String str, boolean guided) {
        this.kind = i;
        this.enabled = guided;
        this.text = str;
    }

    /**
     * The two-argument form always picks the speech-finished branch.
     */
    public SpeakRunnable(String str, boolean guided) {
        this.kind = 2;
        this.text = str;
        this.enabled = guided;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                Context txt = PttEngine.appContext;

                if (this.enabled) {
                    PttEngine.onVolumeUp(this.text);
                } else {
                    PttEngine.onVolumeTapConfirm(this.text);
                }
                return;
            case 1:
                Context locale = PttEngine.appContext;

                if (this.enabled) {
                    PttEngine.pressTalkKey(this.text);
                } else {
                    PttEngine.releaseTalkKey(this.text);
                }
                return;
            default:
                String textToCheck = this.text;
                boolean completedState = this.enabled;

                TtsUtterance current = TtsPlayer.current;
                String currentText = current != null ? current.text : null;
                // A sample that is no longer current leaves the player alone, so a late finish for
                // an older sample does not reset a newer one.
                if (Checks.areEqual(currentText, textToCheck)) {
                    Log.i("PTT", "tts sample done played=" + completedState);
                    List rates = TtsPlayer.rates;
                    TtsPlayer.resetSpeech();
                }
                return;
        }
    }
}
