/*
 * Function1 bound to a trainer id and name that calls VoiceStudioActivity.disconnectTrainer. Mode
 * 0 passes false as the last argument; any other mode passes true. The argument to invoke is
 * ignored, and k1.g.a is returned.
 */
package app.ui;

import kotlin.jvm.functions.Function1;

import xin.ymgymg.ptt.VoiceStudioActivity;

public final class VoiceStudioClickHandler implements Function1 {
    public final int mode;
    public final VoiceStudioActivity activity;
    public final long id;
    public final String name;

    public VoiceStudioClickHandler(VoiceStudioActivity activity, long id, String name, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.id = id;
        this.name = name;
    }

    @Override
    public final Object invoke(Object value) {
        k1.g unit = k1.g.a;
        int mode = this.mode;
        long id = this.id;
        VoiceStudioActivity activity = this.activity;
        String name = this.name;
        // Only mode 0 is singled out; every other mode value takes the default branch.
        switch (mode) {
            case 0:
                activity.disconnectTrainer(id, name, false);
                return unit;
            default:
                activity.disconnectTrainer(id, name, true);
                return unit;
        }
    }
}
