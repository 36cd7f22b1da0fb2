/*
 * Handles switch changes on settings screens, with mode choosing the action. Mode 0 saves
 * volume_ptt and shows or hides a layout; 1 saves a tts_mode choice; 2 saves ack_on and starts an
 * async request; any other value saves the voice studio auto flag. Modes 0 to 2 write through
 * HeadsetAudio.prefs and refresh the OptionRow held in a DialogHolder. The two untyped fields are
 * cast per mode in onCheckedChanged.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

import app.common.DialogHolder;
import app.intrinsics.Checks;
import xin.ymgymg.ptt.DiagnosticsActivity;
import xin.ymgymg.ptt.PttService;
import xin.ymgymg.ptt.VoiceStudioActivity;

public class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final Object holder;
    public final int mode;
    public final Object target;

    /**
     * Fixes mode 2. This constructor fills holder from its first argument and target from its
     * second, the reverse of the general constructor.
     */
    public SettingsToggleListener(DialogHolder dialogHolder, DiagnosticsActivity diagnosticsActivity) {
        this.mode = 2;
        this.holder = dialogHolder;
        this.target = diagnosticsActivity;
    }

    /**
     * Arguments must match the casts of the chosen mode: 0 needs a LinearLayout and a
     * DialogHolder, 1 a String and a DialogHolder, 2 a DiagnosticsActivity and a DialogHolder, and
     * other values a VoiceStudioActivity and a TextView. A mismatch throws ClassCastException on
     * the first toggle.
     */
    public SettingsToggleListener(Object obj, int i, Object obj2) {
        this.mode = i;
        this.target = obj;
        this.holder = obj2;
    }

    private final void onAutoToggled(VoiceStudioActivity voiceStudioActivity, TextView textView, CompoundButton compoundButton, boolean z) {
        Set set = VoiceStudioActivity.SAMPLE_RATES;
        Checks.checkNotNullParameter("<unused var>", compoundButton);
        ((SharedPreferences) voiceStudioActivity.prefs.get()).edit().putBoolean("auto", z).apply();
        // 8 and 0 are View.GONE and View.VISIBLE, so the label is hidden while auto is on.
        textView.setVisibility(z ? 8 : 0);
        if (z) {
            return;
        }
        // Turning auto off removes a pending stopRunnable from the main handler, so a stop already
        // queued there does not run afterwards.
        AppExecutors.mainHandler.removeCallbacks(voiceStudioActivity.stopRunnable);
    }

    private final void onVolumePttToggled(LinearLayout linearLayout, DialogHolder dialogHolder, CompoundButton compoundButton, boolean z) {
        int ordinal = DiagnosticsActivity.DEFAULT_ORDINAL;
        Checks.checkNotNullParameter("<unused var>", compoundButton);
        SharedPreferences sharedPreferences = HeadsetAudio.prefs;
        // If HeadsetAudio.prefs is still null, the call fails naming sp, and nothing is saved or
        // shown.
        if (sharedPreferences == null) {
            Checks.fail("sp");
            throw null;
        }
        sharedPreferences.edit().putBoolean("volume_ptt", z).apply();
        // This is the opposite of the auto case: the layout is visible (0) while volume PTT is on
        // and gone (8) when it is off.
        linearLayout.setVisibility(z ? 0 : 8);
        boolean running = PttService.running;
        // apply() has already updated the in-memory preferences, so code run by postStateUpdate
        // sees the new volume_ptt value.
        HeadsetAudio.postStateUpdate();
        Object engine = dialogHolder.value;
        if (engine != null) {
            ((OptionRow) engine).refresh();
        } else {
            Checks.fail("talk");
            throw null;
        }
    }

    private final void onTtsModeToggled(String str, DialogHolder dialogHolder, CompoundButton compoundButton, boolean z) {
        int ordinal = DiagnosticsActivity.DEFAULT_ORDINAL;
        Checks.checkNotNullParameter("<unused var>", compoundButton);
        // Switching off does nothing. Only the switch being turned on stores its own value str as
        // tts_mode.
        if (z) {
            Checks.checkNotNullParameter("v", str);
            SharedPreferences sharedPreferences = HeadsetAudio.prefs;
            if (sharedPreferences == null) {
                Checks.fail("sp");
                throw null;
            }
            sharedPreferences.edit().putString("tts_mode", str).apply();
            // Choosing never also clears HistoryStore before the row is refreshed.
            if (str.equals("never")) {
                List list = HistoryStore.entries;
                HistoryStore.clear();
            }
            Object engine = dialogHolder.value;
            if (engine != null) {
                ((OptionRow) engine).refresh();
            } else {
                Checks.fail("ai");
                throw null;
            }
        }
    }

    private final void onAckToggled(DialogHolder dialogHolder, DiagnosticsActivity diagnosticsActivity, CompoundButton compoundButton, boolean z) {
        int ordinal = DiagnosticsActivity.DEFAULT_ORDINAL;
        Checks.checkNotNullParameter("<unused var>", compoundButton);
        SharedPreferences sharedPreferences = HeadsetAudio.prefs;
        if (sharedPreferences == null) {
            Checks.fail("sp");
            throw null;
        }
        sharedPreferences.edit().putBoolean("ack_on", z).apply();
        Context context = AppGlobals.appContext;
        // Order: save ack_on, post MainThreadTask(2) to the main thread, refresh the row, and then
        // start the async request with the new state.
        AppExecutors.mainHandler.post(new MainThreadTask(2));
        Object engine = dialogHolder.value;
        if (engine == null) {
            Checks.fail("msg");
            throw null;
        }
        ((OptionRow) engine).refresh();
        // AvatarOrPrefsRequest gets 1 and the new state z, and its outcome goes to
        // DiagnosticsCallback3 bound to this activity.
        AppExecutors.runAsync(new AvatarOrPrefsRequest(1, z), new DiagnosticsCallback3(diagnosticsActivity, 12));
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.mode) {
            case 0:
                onVolumePttToggled((LinearLayout) this.target, (DialogHolder) this.holder, compoundButton, z);
                break;
            case 1:
                onTtsModeToggled((String) this.target, (DialogHolder) this.holder, compoundButton, z);
                break;
            case 2:
                onAckToggled((DialogHolder) this.holder, (DiagnosticsActivity) this.target, compoundButton, z);
                break;
            default:
                onAutoToggled((VoiceStudioActivity) this.target, (TextView) this.holder, compoundButton, z);
                break;
        }
    }
}
