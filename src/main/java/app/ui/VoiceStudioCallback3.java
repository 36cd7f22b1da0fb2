/*
 * Action that runs the wrapped next action and returns k1.g.a. Both modes take the same path,
 * first reading VoiceStudioActivity.SUPPORTED_SAMPLE_RATES, which makes sure that class is
 * initialized.
 */
package app.ui;

import java.util.Set;

import xin.ymgymg.ptt.VoiceStudioActivity;

public final class VoiceStudioCallback3 implements app.functional.Action {

    public final int mode;
    public final app.functional.Action next;

    public VoiceStudioCallback3(int i, app.functional.Action a_) {
        this.mode = i;
        this.next = a_;
    }

    @Override
    public final Object a() {
        switch (mode) {
            case 0:
                Set slice = VoiceStudioActivity.SUPPORTED_SAMPLE_RATES;
                next.a();
                return k1.g.a;
            default:
                Set set1 = VoiceStudioActivity.SUPPORTED_SAMPLE_RATES;
                next.a();
                return k1.g.a;
        }
    }
}
