/*
 * Synthesizes speech for one text with a sherpa-onnx OfflineTts and streams the samples out
 * through callbacks. run loads the engine for the model and prepares the text. It reports the
 * sample rate through onSampleRate, then generates with a callback that counts samples and
 * forwards them to onSamples. On success it records the time, logs the speed and posts a VoiceTask
 * five minutes later. On failure it logs, reports and unloads the engine, and onDone then receives
 * true or false.
 */
package app.ui;

import android.util.Log;

import app.intrinsics.LongHolder;

import com.k2fsa.sherpa.onnx.GenerationConfig;
import com.k2fsa.sherpa.onnx.OfflineTts;

import java.util.Map;

public final class SpeechSynthesisTask implements Runnable {
    public final VoiceModel model;
    public final String text;
    public final AudioEnvelopeProcessor onSampleRate;
    public final VoiceParams params;
    public final DispatchFunction onDone;
    public final AudioEnvelopeProcessor onSamples;

    public SpeechSynthesisTask(VoiceModel voiceModel, String text, AudioEnvelopeProcessor onSampleRate, VoiceParams voiceParams, DispatchFunction onDone, AudioEnvelopeProcessor onSamples) {
        this.model = voiceModel;
        this.text = text;
        this.onSampleRate = onSampleRate;
        this.params = voiceParams;
        this.onDone = onDone;
        this.onSamples = onSamples;
    }

    @Override
    public final void run() {
        VoiceModel voiceModel = this.model;
        AudioEnvelopeProcessor onSampleRate = this.onSampleRate;
        VoiceParams voiceParams = this.params;
        String voiceName = voiceParams.name;
        AudioEnvelopeProcessor onSamples = this.onSamples;
        boolean success;
        try {
            OfflineTts tts = VoiceManager.loadTts(voiceModel);
            String prepared;
            // A positive lastUsedMs on the model adds an extra text transform after punctuation
            // normalization; otherwise only normalization is applied.
            if (voiceModel.lastUsedMs > 0L) {
                prepared = AppUtils.transformText(VoiceManager.normalizePunctuation(this.text), new TextTransform(11), VoiceManager.textPattern);
            } else {
                prepared = VoiceManager.normalizePunctuation(this.text);
            }
            // The rate is reported before generation starts, so the consumer knows it before the
            // first samples arrive.
            onSampleRate.invoke(tts.sampleRate());
            long startedAt = System.currentTimeMillis();
            // sampleCount is handed to the DispatchFunction with the samples callback and read
            // afterwards for the timing log.
            LongHolder sampleCount = new LongHolder();
            TtsCallback callback = new TtsCallback(new DispatchFunction(sampleCount, 17, onSamples));
            // matcha models use the config-based call, carrying the engine's silence scale, the
            // speed, the speaker id and VoiceManager.ttsOptions; other types use the plain
            // speaker-and-speed call.
            if (voiceModel.type.equals("matcha")) {
                tts.generateWithConfigAndCallback(prepared,
                        new GenerationConfig(tts.getConfig().getSilenceScale(), HeadsetAudio.speechSpeed(), voiceParams.speakerId, null, 0, null, 0,
                        (Map) VoiceManager.ttsOptions, null, null, 888, null), callback);
            } else {
                tts.generateWithCallback(prepared, voiceParams.speakerId, HeadsetAudio.speechSpeed(), callback);
            }
            // Speech length in ms is samples * 1000 / rate: 48,000 samples at 24,000 Hz log 2000
            // ms.
            Log.i("PTT",
                    "voice " + voiceName + ": " + sampleCount.value * 1000 / tts.sampleRate() + " ms of speech in "
                    + (System.currentTimeMillis() - startedAt) + " ms");
            VoiceManager.lastUsed = System.currentTimeMillis();
            // A VoiceTask of kind 9 is posted 300,000 ms, five minutes, after each successful run.
            AppExecutors.mainHandler.postDelayed(new VoiceTask(9), 300000L);
            success = true;
        } catch (Throwable e) {
            Log.w("PTT", "voice " + voiceName + " failed", e);
            // The report carries only the exception's simple class name, not its message.
            ErrorReporter.instance.report("voice failed: ".concat(e.getClass().getSimpleName()));
            VoiceManager.unloadTts();
            success = false;
        }
        // onDone runs after either path and receives the outcome as a Boolean.
        this.onDone.invoke(Boolean.valueOf(success));
    }
}
