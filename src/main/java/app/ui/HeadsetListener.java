/*
 * Audio device callback that watches a single device. When a removal batch contains a device with
 * the same id, it calls the callback with the reason "headset disconnected".
 */
package app.ui;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import app.intrinsics.Checks;

public final class HeadsetListener extends AudioDeviceCallback {
    public final DisconnectCallback callback;
    public final AudioDeviceInfo device;

    public HeadsetListener(DisconnectCallback disconnectCallback, AudioDeviceInfo audioDeviceInfo) {
        this.callback = disconnectCallback;
        this.device = audioDeviceInfo;
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] removed) {
        Checks.checkParameter("removed", removed);
        for (AudioDeviceInfo audioDeviceInfo : removed) {
            // Matching is by id. The early return makes the callback fire at most once per batch.
            if (audioDeviceInfo.getId() == this.device.getId()) {
                this.callback.invoke("headset disconnected");
                return;
            }
        }
    }
}
