/*
 * Action on the voice studio screen. Mode 0 pauses by cancelling the queued stopRunnable and
 * showing the paused text, and mode 1 toggles recording. Any other mode returns the activity's
 * studio SharedPreferences instead of the unit value.
 */
package app.ui;

import android.os.Handler;

import app.functional.Action;
import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.VoiceStudioActivity;

public final class StudioPrefsTask implements Action {
    public final int mode;
    public final VoiceStudioActivity activity;

    public StudioPrefsTask(VoiceStudioActivity voiceStudioActivity, int mode) {
        this.mode = mode;
        this.activity = voiceStudioActivity;
    }

    @Override // app.functional.Action
    public final Object invoke() {
        k1.g unit = k1.g.a;
        VoiceStudioActivity voiceStudioActivity = this.activity;
        switch (this.mode) {
            case 0:
                Handler handler = AppExecutors.mainHandler;
                // Removing the stopRunnable first keeps it from running after the pause has been
                // shown.
                handler.removeCallbacks(voiceStudioActivity.stopRunnable);
                VoiceStudioActivity.showResult(voiceStudioActivity, NetworkUtil.formatTemplate("studio.paused"), null, null, null, 0L, 126);
                return unit;
            case 1:
                voiceStudioActivity.toggleRecording();
                return unit;
            default:
                // 0 is Context.MODE_PRIVATE.
                return voiceStudioActivity.getSharedPreferences("studio", 0);
        }
    }
}
