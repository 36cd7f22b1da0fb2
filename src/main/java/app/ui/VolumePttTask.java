package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Handles one volume event from the media session, comparing volumeDelta with the talk key's
 * direction (talkDirection: -1 for volume down, 1 for volume up).
 */
public final class VolumePttTask implements Runnable {

    public final int volumeDelta;
    public final int talkDirection;

    public VolumePttTask(int volumeDelta, int talkDirection) {
        this.volumeDelta = volumeDelta;
        this.talkDirection = talkDirection;
    }

    @Override
    public final void run() {
        int i = this.volumeDelta;
        int i2 = this.talkDirection;
        SharedPreferences sharedPreferences = HeadsetAudio.prefs;
        if (sharedPreferences == null) {
            x1.e_2.h("sp");
            throw null;
        }
        // This check comes first. With volume_ptt on, a delta in the talk key's direction presses
        // talk.
        if (sharedPreferences.getBoolean("volume_ptt", false) && i == i2) {
            PttEngine.pressTalkKey("media_session");
        } else if (i == 0) {
            if (PttEngine.volumeHoldSince != 0) {
                PttEngine.onVolumeTapConfirm("media_session");
            } else if (PttEngine.keyTapTask != null || PttEngine.releasePending) {
                PttEngine.releaseTalkKey("media_session");
            } else {
                AppLog.instance.log("media_session", "release");
            }
        } else {
            if (i > 0) {
                Context appContext = AckManager.appContext;
                // Volume up goes to onVolumeUp instead of changing the volume when
                // shouldNotify(false) holds or a hold is in progress.
                if (AckManager.shouldNotify(false) || PttEngine.volumeHoldSince != 0) {
                    PttEngine.onVolumeUp("media_session");
                    return;
                }
            }
            String str = i > 0 ? "+" : "-";
            AppLog.instance.log("media_session", "volume " + str);
            PttEngine.adjustVolume(i);
        }
    }
}
