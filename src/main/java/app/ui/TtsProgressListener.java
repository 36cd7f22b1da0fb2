/*
 * Receives text-to-speech progress callbacks and passes them on to the player. Done, error and
 * stop events are posted to the main-thread handler as TtsEvent objects, each with its own code.
 * Audio and format callbacks are applied directly to TtsPlayer.current. The utterance id is
 * compared with the current utterance's text, so callbacks for any other utterance are ignored.
 */
package app.ui;

import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.Objects;

public final class TtsProgressListener extends UtteranceProgressListener {
    @Override // android.speech.tts.UtteranceProgressListener
    public final void onStart(String utteranceId) {
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onDone(String utteranceId) {
        AppExecutors.mainHandler.post(new TtsEvent(utteranceId, 6));
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onError(String utteranceId) {
        AppExecutors.mainHandler.post(new TtsEvent(utteranceId, 5));
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onAudioAvailable(String utteranceId, byte[] audio) {
        TtsUtterance utterance;
        // Unlike the end events, audio goes straight to the matching utterance without posting to
        // the main handler.
        if (audio != null && (utterance = TtsPlayer.current) != null) {
            TtsUtterance target = utterance;
            if (!Objects.equals(target.text, utteranceId)) {
                target = null;
            }
            if (target != null) {
                target.feedAudio(audio);
            }
        }
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onBeginSynthesis(String utteranceId, int sampleRateInHz, int audioFormat, int channelCount) {
        TtsUtterance utterance = TtsPlayer.current;
        if (utterance != null) {
            TtsUtterance target = utterance;
            if (!Objects.equals(target.text, utteranceId)) {
                target = null;
            }
            if (target != null) {
                target.sampleFormat = audioFormat;
                // A reported channel count below 1 is treated as one channel, so channels is
                // always at least 1; the sample rate is kept in the state field.
                if (channelCount < 1) {
                    channelCount = 1;
                }
                target.channels = channelCount;
                target.state = sampleRateInHz;
            }
        }
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onStop(String utteranceId, boolean interrupted) {
        AppExecutors.mainHandler.post(new TtsEvent(utteranceId, 8));
    }

    @Override // android.speech.tts.UtteranceProgressListener
    public final void onError(String utteranceId, int errorCode) {
        // This overload also logs the engine's error code, and it posts a different event code
        // from the one-argument onError.
        Log.w("PTT", "tts error " + errorCode);
        AppExecutors.mainHandler.post(new TtsEvent(utteranceId, 7));
    }
}
