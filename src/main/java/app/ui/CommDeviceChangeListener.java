/*
 * Reacts to Android communication-device changes by comparing the newly reported device against a
 * remembered one. On a mismatch it hands the same stream type, route controller, device and
 * AudioManager to an AudioDeviceWatcher, which runs on the main handler 400 ms later.
 */
package app.ui;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

public final class CommDeviceChangeListener implements AudioManager.OnCommunicationDeviceChangedListener {
    public final AudioManager audioManager;
    public final AudioDeviceInfo previousDevice;
    public final int streamType;
    public final AudioRouteController listener;

    public CommDeviceChangeListener(int streamType, AudioRouteController routeController, AudioDeviceInfo audioDeviceInfo, AudioManager audioManager) {
        this.previousDevice = audioDeviceInfo;
        this.streamType = streamType;
        this.audioManager = audioManager;
        this.listener = routeController;
    }

    @Override
    public final void onCommunicationDeviceChanged(AudioDeviceInfo audioDeviceInfo) {
        AudioDeviceInfo previous = previousDevice;
        int stream = streamType;
        AudioManager manager = this.audioManager;
        AudioRouteController routeController = listener;
        // Schedules a recheck unless the new device is the expected one.
        if (audioDeviceInfo == null || audioDeviceInfo.getId() != previous.getId()) {
            // Each mismatching callback posts its own watcher, and nothing here cancels earlier
            // posts.
            AppExecutors.mainHandler.postDelayed(new AudioDeviceWatcher(stream, routeController, previous, manager), 400L);
        }
    }
}
