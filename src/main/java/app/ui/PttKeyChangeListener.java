/*
 * Saves the volume key chosen for push-to-talk whenever the radio group changes, then relabels the
 * checkbox, reapplies the audio settings and refreshes the talk option row. The holder must
 * already hold an OptionRow when a change fires, or this throws.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import app.dialog.DialogHolder;
import app.intrinsics.Checks;
import app.net.http.NetworkUtil;

// Watches the PTT-key radio group and saves the chosen key code.
public final class PttKeyChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final CheckBox checkBox;
    public final DialogHolder talkHolder;

    public PttKeyChangeListener(CheckBox checkBox, DialogHolder dialogHolder) {
        this.checkBox = checkBox;
        this.talkHolder = dialogHolder;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        Checks.checkNotNullParameter("<unused var>", group);
        // The button with id 101 stores key code 25; any other checked id, including -1 when the
        // group is cleared, stores 24.
        int i2 = checkedId == 101 ? 25 : 24;
        SharedPreferences sp = HeadsetAudio.sp;
        if (sp == null) {
            Checks.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        sp.edit().putInt("ptt_key", i2).apply();
        this.checkBox.setText(NetworkUtil.trLabel("diag.volume_ptt"));
        // Settings are reapplied after the new key is written so they read the saved value.
        HeadsetAudio.applySettings();
        Object talk = this.talkHolder.value;
        if (talk != null) {
            ((OptionRow) talk).refresh();
        } else {
            Checks.throwUninitializedPropertyAccessException("talk");
            throw null;
        }
    }
}
