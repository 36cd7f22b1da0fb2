/*
 * Runs a voice-studio action on captured samples, with kind choosing it: kind 0 plays them back,
 * and any other kind splits them into clips and starts saving; both pass 48000.
 */
package app.ui;

import java.util.Set;

import xin.ymgymg.ptt.VoiceStudioActivity;

public class VoiceStudioTask implements app.functional.Action {
    public final VoiceStudioActivity activity;
    public final short[] samples;
    public final int kind;

    public VoiceStudioTask(VoiceStudioActivity voiceStudioActivity, short[] sArr, int i) {
        this.kind = i;
        this.activity = voiceStudioActivity;
        this.samples = sArr;
    }

    @Override
    public final Object a() {
        k1.g unit = k1.g.a;
        VoiceStudioActivity voiceStudioActivity = this.activity;
        short[] sArr = this.samples;

        switch (this.kind) {
            case 0:
                Set set = VoiceStudioActivity.SUPPORTED_SAMPLE_RATES;
                // Removes any stopRunnable still queued on the main handler before playback
                // starts.
                AppExecutors.mainHandler.removeCallbacks(voiceStudioActivity.stopRunnable);
                HeadsetAudio headsetAudio = HeadsetAudio.instance;
                headsetAudio.playStudio(sArr, 48000);
                break;

            default:
                Set set2 = VoiceStudioActivity.SUPPORTED_SAMPLE_RATES;
                // The same samples and 48000 go to splitClips, and its result is passed on with
                // zeros for the other two arguments.
                voiceStudioActivity.startSaveThread(VoiceStudioActivity.splitClips(sArr, 48000), 0, 0);
                break;
        }
        return unit;
    }
}
