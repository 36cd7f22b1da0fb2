/*
 * Tracks whether any activity is in the foreground and publishes that in PttEngine.inForeground.
 * The app's startCount goes up on each resume and down on each pause, and the flag is true only
 * while the count is above zero. Each resume also calls VoiceLibraryManager.refresh(false). The
 * first activity creation sets AutostartManager.initialized, and nothing here clears it again.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import xin.ymgymg.ptt.App;

/** App 生命周期回调：前后台计数 → PttEngine.inForeground；首个 Activity 创建时 AutostartManager.initialized=true；回到前台刷新 VoiceLibraryManager。 */
public final class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final App app;

    public AppLifecycleCallbacks(App app) {
        this.app = app;
    }

    @Override
    public void onActivityCreated(Activity a, Bundle b) {
        // Only goes from false to true; later creations leave the flag as it is.
        if (!AutostartManager.initialized) {
            AutostartManager.initialized = true;
        }
    }

    @Override public void onActivityStarted(Activity a) { }

    @Override
    public void onActivityResumed(Activity a) {
        // Counted on resume rather than start. Switching from activity A to B pauses A (count 1 →
        // 0, flag false) before B resumes (0 → 1, flag true).
        this.app.startCount++;
        boolean z = true;
        if (this.app.startCount <= 0) z = false;
        PttEngine.inForeground = z;
        // Runs on every resume, even when the app was already in the foreground.
        VoiceLibraryManager.refresh(false);
    }

    @Override public void onActivityPaused(Activity a) {
        // Clamped at zero so that a pause without a matching resume cannot make the count
        // negative.
        this.app.startCount = Math.max(0, this.app.startCount - 1);
        boolean z = true;
        if (this.app.startCount <= 0) z = false;
        PttEngine.inForeground = z;
    }

    @Override public void onActivityStopped(Activity a) { }

    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }

    @Override public void onActivityDestroyed(Activity a) { }
}
