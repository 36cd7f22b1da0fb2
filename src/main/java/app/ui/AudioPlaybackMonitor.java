/*
 * Watches the device's current audio playback configurations and times how long one class of
 * playback lasts, then schedules a restore task when it ends. updatePlaybackState keeps the
 * AudioAttributes it can read and classifies them by usage and content-type codes. While a
 * matching playback is present, it records the start time and cancels any pending restore. When
 * the playback disappears, it stores the elapsed duration, resets volumeStep and posts restoreTask
 * on the main handler 1500 ms later. The monitor passes itself to PlaybackConfigListener and
 * RestoreTask, so those objects work with the same fields.
 */
package app.ui;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;
import android.os.Handler;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.collections.ArrayUtils;
import app.lang.Failure;
import app.task.RestoreTask;
import xin.ymgymg.ptt.PttService;

public final class AudioPlaybackMonitor {
    /**
     * Zero means no tracked playback is running. It is set from elapsedRealtime on the first
     * matching update and cleared when the playback ends.
     */
    public long activeStartMs;
    public long activeDurationMs;
    public int volumeStep;
    public boolean mediaPlaying;
    public final Context appContext;
    public final AudioManager audioManager;
    public long lastSignalMs;
    public final PlaybackConfigListener ducker;
    public long lastCallMs;
    public final RestoreTask restoreTask;

    public AudioPlaybackMonitor(final PttService pttService) {
        Context applicationContext = pttService.getApplicationContext();
        this.appContext = applicationContext;
        this.audioManager = (AudioManager) applicationContext.getSystemService(AudioManager.class);
        this.lastSignalMs = -5000L;
        this.ducker = new PlaybackConfigListener(this);
        this.lastCallMs = -5000L;
        this.restoreTask = new RestoreTask(4, this);
    }

    public final void updatePlaybackState(final List list) {
        final ArrayList actives = new ArrayList();
        for (Object obj : list) {
            final AudioPlaybackConfiguration audioPlaybackConfiguration = (AudioPlaybackConfiguration) obj;
            Object attrs;
            // getAudioAttributes may throw. The error is boxed in Failure and then treated as
            // null, so one bad configuration is skipped without stopping the whole update.
            try {
                attrs = audioPlaybackConfiguration.getAudioAttributes();
            } catch (Throwable th) {
                attrs = new Failure(th);
            }
            if (attrs instanceof Failure) {
                attrs = null;
            }
            AudioAttributes audioAttributes = (AudioAttributes) attrs;
            if (audioAttributes != null) {
                actives.add(audioAttributes);
            }
        }
        boolean callActive = false;
        boolean any = false;
        if (!actives.isEmpty()) {
            Iterator<Object> it = actives.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                final AudioAttributes attrs2 = (AudioAttributes) it.next();
                final int usage = attrs2.getUsage();
                final int contentType = attrs2.getContentType();
                // Attributes with usage 1, 14 or 0 and a content type other than 1 mark the
                // tracked playback as active. One match is enough, so the loop breaks.
                if ((usage == 1 || usage == 14 || usage == 0) && contentType != 1) {
                    callActive = true;
                    break;
                }
            }
        }
        final long now = SystemClock.elapsedRealtime();
        boolean mediaForDuck = false;
        if (!actives.isEmpty()) {
            Iterator<Object> it2 = actives.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                // A usage in this fixed list sets any. The loop below runs the same test for
                // mediaForDuck, so the two flags always agree.
                if (ArrayUtils.asList(new Integer[]{2, 3, 6, 12, 16, 4}).contains(((AudioAttributes) it2.next()).getUsage())) {
                    any = true;
                    break;
                }
            }
        }
        // mediaPlaying still holds the previous update's value here. So lastCallMs advances while
        // a listed usage is present and also on the first update after it stops.
        if (any) {
            this.lastCallMs = now;
        } else if (this.mediaPlaying) {
            this.lastCallMs = now;
        }
        if (!actives.isEmpty()) {
            Iterator<Object> it3 = actives.iterator();
            while (true) {
                if (!it3.hasNext()) {
                    break;
                }
                if (ArrayUtils.asList(new Integer[]{2, 3, 6, 12, 16, 4}).contains(((AudioAttributes) it3.next()).getUsage())) {
                    mediaForDuck = true;
                    break;
                }
            }
        }
        // The value is stored only after the check above, so the next update compares against this
        // one's state.
        this.mediaPlaying = mediaForDuck;
        final RestoreTask vRestore = this.restoreTask;
        if (callActive) {
            final long startTimeHolder = this.activeStartMs;
            // Only the first active update sets the start, so repeated callbacks during one
            // playback do not move it.
            if (startTimeHolder == 0) {
                this.activeStartMs = now;
            }
            // Cancelling here stops a restore from running if playback resumes within the 1500 ms
            // delay.
            AppExecutors.mainHandler.removeCallbacks(vRestore);
            return;
        }
        final long startMs = this.activeStartMs;
        // A non-zero start means a playback has just ended. For example, a start of 10000 and now
        // of 13500 give activeDurationMs 3500.
        if (startMs != 0) {
            this.activeDurationMs = now - startMs;
            this.activeStartMs = 0L;
            this.volumeStep = 0;
            Handler mainHandler = AppExecutors.mainHandler;
            // Removing before posting keeps at most one restore queued.
            mainHandler.removeCallbacks(vRestore);
            mainHandler.postDelayed(vRestore, 1500L);
        }
    }
}
