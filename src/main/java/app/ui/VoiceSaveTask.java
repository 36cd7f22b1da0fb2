/*
 * Defers saving one voice recording. When invoked, it passes the stored samples, encoder result
 * and JSON payload to the activity's saveReading and returns Unit. Every kind makes that same
 * call, so the kind does not change the outcome; it only decides which static field is read first.
 */
package app.ui;

import java.util.Set;

import org.json.JSONObject;

import app.base.Unit;
import app.functional.Action;
import xin.ymgymg.ptt.VoiceStudioActivity;

public class VoiceSaveTask implements Action {
    public final int kind;
    public final VoiceStudioActivity activity;
    /**
     * The samples array is held by reference, so changes made to it before invoke are what get
     * saved.
     */
    public final short[] samples;
    public final SpeechResult encoder;
    public final JSONObject payload;

    public VoiceSaveTask(VoiceStudioActivity activity, short[] samples, SpeechResult encoder, JSONObject payload,
            int kind) {
        this.kind = kind;
        this.activity = activity;
        this.samples = samples;
        this.encoder = encoder;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        JSONObject payload = this.payload;
        SpeechResult encoder = this.encoder;
        short[] samples = this.samples;
        VoiceStudioActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                Set rates = VoiceStudioActivity.SUPPORTED_SAMPLE_RATES;
                activity.saveReading(samples, encoder, payload);
                return unit;
            }
            case 1: {
                Set rates = VoiceStudioActivity.SUPPORTED_SAMPLE_RATES;
                activity.saveReading(samples, encoder, payload);
                return unit;
            }
            default: {
                Set rates = VoiceStudioActivity.SUPPORTED_SAMPLE_RATES;
                activity.saveReading(samples, encoder, payload);
                return unit;
            }
        }
    }
}
