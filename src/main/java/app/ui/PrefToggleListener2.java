/*
 * Saves a switch's new checked state to HeadsetAudio.prefs, under "headset_ptt" for id 0 and under
 * "autoplay" for any other id. It then refreshes the OptionRow stored in the shared DialogHolder
 * so that row shows the new value. The edit is saved with apply(), so it is written in the
 * background.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import xin.ymgymg.ptt.DiagnosticsActivity;

public final class PrefToggleListener2 implements CompoundButton.OnCheckedChangeListener {

    /**
     * 0 selects the headset PTT preference; every other value selects autoplay.
     */
    public final int id;
    /**
     * The holder's value must already hold an OptionRow when the switch is toggled; it is read
     * again on every change.
     */
    public final app.holder.DialogHolder holder;

    public PrefToggleListener2(app.holder.DialogHolder holder, int i) {
        this.id = i;
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        app.holder.DialogHolder holder = this.holder;
        switch (this.id) {
            case 0: {
                int instanceId = DiagnosticsActivity.instanceId;
                x1.e_2.e("<unused var>", compoundButton);
                SharedPreferences sharedPreferences = HeadsetAudio.prefs;
                if (sharedPreferences != null) {
                    // The preference is written before the holder is checked, so a missing row
                    // still leaves the new value saved.
                    sharedPreferences.edit().putBoolean("headset_ptt", checked).apply();
                    Object target = holder.value;
                    if (target != null) {
                        ((OptionRow) target).refresh();
                        return;
                    } else {
                        // Reached when the holder is still empty; if x1.e_2.h returns, throw null
                        // raises a NullPointerException.
                        x1.e_2.h("talk");
                        throw null;
                    }
                }
                x1.e_2.h("sp");
                throw null;
            }
            default: {
                int instanceId = DiagnosticsActivity.instanceId;
                x1.e_2.e("<unused var>", compoundButton);
                SharedPreferences sharedPreferences = HeadsetAudio.prefs;
                if (sharedPreferences != null) {
                    // Same flow as case 0, with a different preference key and a different name
                    // passed on failure.
                    sharedPreferences.edit().putBoolean("autoplay", checked).apply();
                    Object msg = holder.value;
                    if (msg != null) {
                        ((OptionRow) msg).refresh();
                        return;
                    } else {
                        x1.e_2.h("msg");
                        throw null;
                    }
                }
                x1.e_2.h("sp");
                throw null;
            }
        }
    }
}
