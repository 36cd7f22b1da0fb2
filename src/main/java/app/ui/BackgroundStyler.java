/*
 * Paints a diagnostics row, passed in as a LinearLayout, with a rounded background whose fill
 * depends on the shared VoiceParams. Kind 0 uses the highlight fill when the current voice has
 * been used. Any other kind uses it when no voice is current. The result is always Unit.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function1;

import app.kt.Unit;
import xin.ymgymg.ptt.DiagnosticsActivity;

public final class BackgroundStyler implements Function1 {
    public final int kind;
    public final DiagnosticsActivity activity;
    public final VoiceParams params;

    public BackgroundStyler(DiagnosticsActivity activity, VoiceParams params, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final Object invoke(Object o) {
        Unit unit = Unit.INSTANCE;
        DiagnosticsActivity activity = this.activity;
        // This fill is used when a kind's condition does not hold. Both kinds use the same stroke
        // colour and the same 10 argument.
        int defaultColor = 2131034871;
        VoiceParams params = this.params;
        View view = (LinearLayout) o;
        switch (this.kind) {
            case 0:
                {
                    // A null current counts as lastUsedMs 0, so it gets the default fill. Example:
                    // lastUsedMs 1500 gives the highlight, and 0 gives the default.
                    VoiceModel current = params.current;
                    view.setBackground(ViewUtils.createRoundedDrawable(activity,
                            ViewUtils.getThemeColor(activity, (current != null ? current.lastUsedMs : 0L) > 0L ? 2131034140 : defaultColor), 10,
                            ViewUtils.getThemeColor(activity, 2131034212)));
                    return unit;
                }
            default:
                {
                    view.setBackground(ViewUtils.createRoundedDrawable(activity,
                            ViewUtils.getThemeColor(activity, params.current == null ? 2131034140 : defaultColor), 10,
                            ViewUtils.getThemeColor(activity, 2131034212)));
                    return unit;
                }
        }
    }
}
