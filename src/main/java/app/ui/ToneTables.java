/*
 * Keeps four fixed tone patterns as lists of k1.a_2 steps and picks one by a SendState's ordinal.
 * Ordinal 4 gets an empty list, and any higher ordinal throws. The chosen list goes to
 * ToneSynth.synthesize with 48000 and 0.4.
 */
package app.ui;

import java.util.List;

import app.intrinsics.Checks;
import app.util.EmptyLists;
import app.util.Lists;

public abstract class ToneTables {
    public static final List chirpSteps;
    public static final List beepSteps = Lists.toList(new k1.a_2[]{new k1.a_2(1000, 70), new k1.a_2(0, 70), new k1.a_2(1000, 70)});
    public static final List sweepSteps = Lists.toList(new k1.a_2[]{new k1.a_2(1500, 70), new k1.a_2(1000, 120)});
    public static final List alarmSteps = Lists.toList(new k1.a_2[]{new k1.a_2(440, 150), new k1.a_2(0, 100), new k1.a_2(440, 150)});

    static {
        chirpSteps = Lists.toList(new k1.a_2[]{new k1.a_2(1200, 70), new k1.a_2(1800, 100)});
    }

    public static short[] toPcm(SendState state) {
        Checks.checkParameter("s", state);
        ToneSynth toneSynth = ToneSynth.INSTANCE;
        List steps;
        // Selection goes by ordinal, so reordering the SendState constants changes which pattern
        // each state plays.
        switch (state.ordinal()) {
            case 0:
                steps = chirpSteps;
                break;
            case 1:
                steps = beepSteps;
                break;
            case 2:
                steps = sweepSteps;
                break;
            case 3:
                steps = alarmSteps;
                break;
            case 4:
                steps = EmptyLists.EMPTY;
                break;
            default:
                throw new androidx.fragment.app.p_2();
        }
        return ToneSynth.synthesize(48000, steps, 0.4f);
    }
}
