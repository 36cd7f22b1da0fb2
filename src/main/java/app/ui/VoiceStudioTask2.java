/*
 * Runs one of three room clip actions chosen by kind. Kind 0 removes the activity's stopRunnable
 * from the main handler, then calls deleteClip(roomId, false). Kind 1 runs LongArgTask(12, roomId)
 * through Threads.runAsync with a VoiceStudioCallback2(activity, 9) callback. Any other kind calls
 * deleteClip(roomId, true), and every path returns k1.g.a.
 */
package app.ui;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import xin.ymgymg.ptt.VoiceStudioActivity;

public class VoiceStudioTask2 implements app.functional.Action {
    public final VoiceStudioActivity activity;
    public final long                roomId;
    public final int                 kind;

    public VoiceStudioTask2(VoiceStudioActivity activity, long roomId,
                            int kind) {
        this.kind = kind;
        this.activity = activity;
        this.roomId = roomId;
    }

    @Override
    public final Object a() {
        k1.g u = k1.g.a;
        long roomId = this.roomId;
        VoiceStudioActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                Set supportedSampleRates = VoiceStudioActivity.SUPPORTED_SAMPLE_RATES;
                Threads.mainHandler.removeCallbacks(activity.stopRunnable);
                activity.deleteClip(roomId, false);
                break;
            case 1:
                supportedSampleRates = VoiceStudioActivity.SUPPORTED_SAMPLE_RATES;
                ExecutorService pool = Threads.pool;
                Threads.runAsync(new LongArgTask(12, roomId), new VoiceStudioCallback2(activity, 9));
                break;
            default:
                supportedSampleRates = VoiceStudioActivity.SUPPORTED_SAMPLE_RATES;
                activity.deleteClip(roomId, true);
                break;
        }
        return u;
    }
}
