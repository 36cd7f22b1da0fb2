/*
 * Checks after the fact that the communication device chosen for a headset session is still the
 * active one. The watcher holds the HeadsetAudio.openGeneration value it was created with. When it
 * runs, a changed generation means a newer session owns the audio and nothing is reported.
 * Otherwise, a null or different communication device makes the listener receive "call device
 * changed".
 */
package app.ui;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

public final class AudioDeviceWatcher implements Runnable {
    public final AudioCallback listener;
    public final AudioManager audioManager;
    public final AudioDeviceInfo device;
    /**
     * Holds the openGeneration snapshot passed to the constructor.
     */
    public final int expectedMode;

    public AudioDeviceWatcher(int openGeneration, AudioCallback listener, AudioDeviceInfo device, AudioManager audioManager) {
        this.expectedMode = openGeneration;
        this.audioManager = audioManager;
        this.device = device;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Only report while the audio session that scheduled this check is still current.
        final int openGeneration = HeadsetAudio.openGeneration;
        if (this.expectedMode == openGeneration) {
            final AudioDeviceInfo communicationDevice = this.audioManager.getCommunicationDevice();
            // Devices are compared by getId, so a different AudioDeviceInfo object with the same
            // id counts as unchanged.
            if (communicationDevice == null || communicationDevice.getId() != this.device.getId()) {
                this.listener.invoke("call device changed");
            }
        }
    }
}
