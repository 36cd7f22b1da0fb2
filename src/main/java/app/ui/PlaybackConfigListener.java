/*
 * Passes each change in the system's list of active audio playback configurations to an
 * AudioPlaybackMonitor through updatePlaybackState, after checking that the list is not null.
 */
package app.ui;

import android.media.AudioManager;

import java.util.List;

import app.intrinsics.Checks;

public final class PlaybackConfigListener extends AudioManager.AudioPlaybackCallback {
    public final AudioPlaybackMonitor listener;

    public PlaybackConfigListener(AudioPlaybackMonitor audioPlaybackMonitor) {
        this.listener = audioPlaybackMonitor;
    }

    @Override
    public final void onPlaybackConfigChanged(List configs) {
        Checks.checkParameter("configs", configs);
        this.listener.updatePlaybackState(configs);
    }
}
