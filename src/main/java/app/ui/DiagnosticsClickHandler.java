/*
 * Handles taps in the diagnostics voice list as a Kotlin one-argument callback that receives the
 * tapped View and returns Unit. The kind is fixed by which constructor is used. Kind 0 only plays
 * a sample of the voice. Kind 1 first saves the voice as the chosen one when it is usable, then
 * plays the sample. Both paths end in DiagnosticsActivity.playSample with the same pack, voice and
 * activity.
 */
package app.ui;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import kotlin.jvm.functions.Function1;

import kt.Unit;
import prefs.PrefUtils;
import xin.ymgymg.ptt.DiagnosticsActivity;

public final class DiagnosticsClickHandler implements Function1 {
    public final int kind;
    public final VoiceParams voice;
    public final VoicePack owner;
    public final DiagnosticsActivity activity;

    /**
     * Parameter order with the pack first selects kind 0, which only plays the sample.
     */
    public DiagnosticsClickHandler(VoicePack voicePack, VoiceParams voiceParams, DiagnosticsActivity diagnosticsActivity) {
        this.kind = 0;
        this.owner = voicePack;
        this.voice = voiceParams;
        this.activity = diagnosticsActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object arg) {
        int currentKind = this.kind;
        View view = (View) arg;
        switch (currentKind) {
            case 0: {
                int ordinal = DiagnosticsActivity.DEFAULT_ORDINAL;
                DiagnosticsActivity.playSample(this.owner, this.voice, this.activity);
                return Unit.INSTANCE;
            }
            default: {
                int ordinal = DiagnosticsActivity.DEFAULT_ORDINAL;
                Object manager = VoiceManager.instance;
                VoiceParams voiceParams = this.voice;
                VoiceModel voiceModel = voiceParams.model;
                // The voice is saved when it has no model, when its model has been used before, or
                // when its model is already downloaded; otherwise only the sample plays.
                if (voiceModel == null || voiceModel.lastUsedMs != 0L || VoiceManager.isDownloaded(voiceModel)) {
                    Object config = VoiceConfig.instance;
                    String defaultVoice = VoiceConfig.defaultVoice();
                    String chosen = voiceParams.name;
                    boolean isDefault = chosen.equals(defaultVoice);
                    String fallback = "";
                    // The default voice is stored as an empty value
                    String saved = isDefault ? "" : chosen;
                    SharedPreferences sp = AppPrefs.sp;
                    PrefUtils.putString(sp, "voice", saved);
                    SharedPreferences prefs = AppPrefs.sp;
                    // Reading the value back right after writing lets the log show exactly what
                    // was stored, next to the voice the config now resolves; a null read logs as
                    // an empty string.
                    String stored = prefs.getString("voice", "");
                    Log.i("PTT",
                            "voice: chosen " + chosen + " (saved as \"" + (stored != null ? stored : fallback) + "\"), reads "
                            + VoiceConfig.effectiveVoice());
                    // After saving, resetEngine, notifyChanged and warmUp run in this order, all
                    // before the sample below is played.
                    VoiceConfig.resetEngine();
                    VoiceConfig.notifyChanged();
                    VoiceConfig.warmUp();
                }
                DiagnosticsActivity.playSample(this.owner, voiceParams, this.activity);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Parameter order with the voice first selects kind 1, which saves the voice and then plays
     * it.
     */
    public DiagnosticsClickHandler(VoiceParams voiceParams, VoicePack voicePack, DiagnosticsActivity diagnosticsActivity) {
        this.kind = 1;
        this.voice = voiceParams;
        this.owner = voicePack;
        this.activity = diagnosticsActivity;
    }
}
