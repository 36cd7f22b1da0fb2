/*
 * Switch listener that writes the new checked state into the shared preferences held by
 * HeadsetAudio.sp, under a key picked by toggleKind: 0 writes "ad_personal", 1 "headset_mic", 2
 * "headset_ptt" and any other value "headset_mic".
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import xin.ymgymg.ptt.DiagnosticsActivity;
import xin.ymgymg.ptt.HeadsetTestActivity;

public final class PrefToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Fixed at construction; one listener instance always writes the same key.
     */
    public final int toggleKind;

    public PrefToggleListener(int i) {
        this.toggleKind = i;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a read right after the toggle already sees the new value.
        switch (this.toggleKind) {
            case 0:
                int requestCode = DiagnosticsActivity.REQUEST_CODE;
                x1.e_2.e("<unused var>", compoundButton);
                // HeadsetAudio.sp must be set before any toggle fires; when it is null the
                // listener calls x1.e_2.h and then throw null raises a NullPointerException.
                SharedPreferences sharedPreferences = HeadsetAudio.sp;
                if (sharedPreferences == null) {
                    x1.e_2.h("sp");
                    throw null;
                }
                sharedPreferences.edit().putBoolean("ad_personal", isChecked).apply();
                return;
            case 1:
                int requestCode2 = DiagnosticsActivity.REQUEST_CODE;
                x1.e_2.e("<unused var>", compoundButton);
                SharedPreferences sharedPreferences2 = HeadsetAudio.sp;
                if (sharedPreferences2 == null) {
                    x1.e_2.h("sp");
                    throw null;
                }
                sharedPreferences2.edit().putBoolean("headset_mic", isChecked).apply();
                return;
            case 2:
                boolean resumed = HeadsetTestActivity.isResumed;
                x1.e_2.e("<unused var>", compoundButton);
                SharedPreferences sharedPreferences3 = HeadsetAudio.sp;
                if (sharedPreferences3 == null) {
                    x1.e_2.h("sp");
                    throw null;
                }
                sharedPreferences3.edit().putBoolean("headset_ptt", isChecked).apply();
                return;
            // The default case writes the same "headset_mic" key as case 1, so both toggles change
            // one shared setting.
            default:
                boolean resumed2 = HeadsetTestActivity.isResumed;
                x1.e_2.e("<unused var>", compoundButton);
                SharedPreferences sharedPreferences4 = HeadsetAudio.sp;
                if (sharedPreferences4 == null) {
                    x1.e_2.h("sp");
                    throw null;
                }
                sharedPreferences4.edit().putBoolean("headset_mic", isChecked).apply();
                return;
        }
    }
}
