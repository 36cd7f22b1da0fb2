/*
 * Applies the chosen speech rate when its button is tapped. It saves the rate as tts_rate in
 * HeadsetAudio.prefs, redraws the speed buttons for the activity, plays a sample with the voice
 * VoiceManager selects, and refreshes the OptionRow held in engine. Both prefs and engine.value
 * must be set before any tap, or the click throws.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.intrinsics.Checks;
import holder.DialogHolder;
import xin.ymgymg.ptt.DiagnosticsActivity;

public class TtsRateClickListener implements View.OnClickListener {

    public final float rate;
    public final DialogHolder engine;
    public final ArrayList items;
    public final DiagnosticsActivity activity;

    public TtsRateClickListener(float rate, DialogHolder engine, ArrayList items, DiagnosticsActivity activity) {
        this.rate = rate;
        this.engine = engine;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int marker = DiagnosticsActivity.NO_FLAGS;
        SharedPreferences sharedPreferences = HeadsetAudio.prefs;
        if (sharedPreferences != null) {
            // apply writes to disk asynchronously, but the new value is visible in memory at once.
            sharedPreferences.edit().putFloat("tts_rate", this.rate).apply();
            DiagnosticsActivity.updateSpeedButtons(this.items, this.activity);
            List queue = TtsPlayer.rates;
            TtsPlayer.playSample(VoiceManager.selectVoice());
            Object ai = this.engine.value;
            if (ai != null) {
                ((OptionRow) ai).refresh();
            } else {
                Checks.throwUninitializedPropertyAccessException("ai");
                throw null;
            }
        } else {
            Checks.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
    }
}
