/*
 * Saves the state of one of two switches on the diagnostics screen to the shared preferences, then
 * applies it. Kind 0 stores keep_silent and calls HeadsetAudio.startPttService with the activity
 * and true. Any other kind stores asr_auto and refreshes the first option row labelled "asr", if
 * there is one.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import java.util.ArrayList;

import xin.ymgymg.ptt.DiagnosticsActivity;
import xin.ymgymg.ptt.PttService;

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final DiagnosticsActivity activity;
    public final int kind;

    public SettingToggleListener(DiagnosticsActivity diagnosticsActivity, int i) {
        this.kind = i;
        this.activity = diagnosticsActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean z) {
        OptionRow optionRow = null;
        String str = "sp";
        switch (this.kind) {
            case 0:
                int ordinal = DiagnosticsActivity.NO_FLAGS;
                x1.e_2.e("<unused var>", buttonView);
                SharedPreferences prefs = HeadsetAudio.prefs;
                // A null prefs stops the handler with an exception before anything is stored.
                if (prefs == null) {
                    x1.e_2.h(str);
                    throw null;
                }
                prefs.edit().putBoolean("keep_silent", z).apply();
                boolean serviceRunning = PttService.running;
                HeadsetAudio.startPttService(this.activity, true);
                return;
            default:
                int ordinal2 = DiagnosticsActivity.NO_FLAGS;
                x1.e_2.e("<unused var>", buttonView);
                SharedPreferences prefs2 = HeadsetAudio.prefs;
                String str2 = str;
                if (prefs2 == null) {
                    x1.e_2.h(str2);
                    throw null;
                }
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the row refreshed below already sees the new value.
                prefs2.edit().putBoolean("asr_auto", z).apply();
                ArrayList sections = this.activity.sections;
                int size = sections.size();
                int index = 0;
                // The search stops at the first row whose label is exactly "asr". If no row
                // matches, optionRow stays null and nothing is refreshed.
                while (index < size) {
                    Object next = sections.get(index);
                    index++;
                    if (x1.e_2.a(((OptionRow) next).label, "asr")) {
                        optionRow = (OptionRow) next;
                        break;
                    }
                }
                OptionRow optionRow2 = optionRow;
                if (optionRow2 != null) {
                    optionRow2.refresh();
                    return;
                }
                return;
        }
    }
}
