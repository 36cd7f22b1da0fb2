/*
 * Serves two kinds of toggle, chosen by mode. Mode 0 stores its String value as the "tts_others"
 * preference when the button becomes checked. Any other mode treats value as a Chip and forwards
 * the event to the listener held in its i field.
 */
package app.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.util.Outlines;

import com.google.android.material.chip.Chip;

public class ToggleListener2 implements CompoundButton.OnCheckedChangeListener {
    public ToggleListener2(final int mode, final Object value) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
        switch (mode) {
            case 0: {
                x1.e_2.e("<unused var>", view);
                // Unchecking writes nothing, so the stored choice changes only when a button is
                // checked.
                if (isChecked) {
                    final String choice = (String) value;
                    x1.e_2.e("v", choice);
                    final SharedPreferences prefs = HeadsetAudio.prefs;
                    if (prefs == null) {
                        x1.e_2.h("sp");
                        throw null;
                    }
                    Outlines.putString(prefs, "tts_others", choice);
                }
                return;
            }
            default: {
                final Chip value2 = (Chip) value;
                final CompoundButton.OnCheckedChangeListener listener;
                // Nothing is forwarded when the chip has no listener in i.
                if ((listener = value2.i) != null) {
                    listener.onCheckedChanged(view, isChecked);
                }
                return;
            }
        }

    }

    public final int mode;
    public final Object value;
}
