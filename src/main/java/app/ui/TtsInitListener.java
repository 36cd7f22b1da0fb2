/*
 * Hands the TextToSpeech init status to mainHandler as a DelayedTask with op 2, rather than
 * handling it inside the callback.
 */
package app.ui;

import android.speech.tts.TextToSpeech;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    @Override
    public final void onInit(final int status) {
        AppExecutors.mainHandler.post(new DelayedTask(status, 2));
    }
}
