/*
 * Routes hardware volume presses from a media session either to plain volume changes or to a
 * VolumePttTask on PttEngine.engineHandler. The path depends on the direction, the volume_ptt
 * preference and the key value configured in PttEngine. It also depends on
 * AckManager.shouldNotify(false) and on whether a volume hold is in progress.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.VolumeProvider;

import app.intrinsics.Checks;

public final class VolumeKeyProvider extends VolumeProvider {
    @Override
    public final void onAdjustVolume(int direction) {
        Context context = PttEngine.appContext;
        int vol = PttEngine.volumeKeyCode();
        boolean isPttEnabled = false;
        // A zero direction skips all checks and goes straight to the engine task.
        if (direction != 0) {
            SharedPreferences sp = AppState.prefs;
            // AppState.prefs must be initialized before any nonzero adjustment arrives.
            if (sp == null) {
                Checks.throwUninitialized("sp");
                throw null;
            }
            // PTT is claimed only when the preference is on and the direction equals the value
            // from PttEngine.volumeKeyCode().
            if (sp.getBoolean("volume_ptt", false)) {
                if (direction == vol) {
                    isPttEnabled = true;
                }
            }
            if (!isPttEnabled) {
                // Down presses that are not PTT always become plain volume changes.
                if (direction <= 0) {
                    // 非 PTT 方向：按普通音量调节处理
                    AppLog.INSTANCE.log("media_session", "volume " + (direction > 0 ? "+" : "-"));
                    PttEngine.adjustVolume(direction);
                    return;
                }
                Context ackContext = AckManager.appContext;
                // An up press also becomes a plain change, unless AckManager asks for a
                // notification or a hold is active (volumeHoldSince non-zero). For example, with
                // volume_ptt off, +1 during a hold goes to VolumePttTask.
                if (!AckManager.shouldNotify(false) && PttEngine.volumeHoldSince == 0L) {
                    AppLog.INSTANCE.log("media_session", "volume " + (direction > 0 ? "+" : "-"));
                    PttEngine.adjustVolume(direction);
                    return;
                }
            }
        }
        // The task gets both the direction and the configured value and runs on the engine
        // handler's thread.
        PttEngine.engineHandler.post(new VolumePttTask(direction, vol));
    }

    public VolumeKeyProvider(int controlType, int maxVolume, int currentVolume) {
        super(controlType, maxVolume, currentVolume);
    }
}
