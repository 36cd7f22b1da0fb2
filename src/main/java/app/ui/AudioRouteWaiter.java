/*
 * Waits for an audio route to a chosen device to come up, re-posting itself on
 * AppExecutors.mainHandler until it can report an outcome. Each run compares its attempt with
 * HeadsetAudio.openGeneration, so starting a newer open makes an older waiter end itself as
 * cancelled. Every outcome goes through HeadsetAudio.finishOpen with the same route state, start
 * time, device, context, audio manager, attempt and callback, plus a success flag and a reason.
 */
package app.ui;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;

import kotlin.jvm.functions.Function1;

public final class AudioRouteWaiter implements Runnable {
    /**
     * Generation number taken when this wait began, compared with HeadsetAudio.openGeneration on
     * every run.
     */
    public final int attempt;
    public final x1.h_2 linkState;
    public final AudioManager audioManager;
    public final Function1 callback;
    public final AudioDeviceInfo device;
    public final long startMillis;
    public final Context context;
    public final x1.h_2 routeState;

    public AudioRouteWaiter(int attempt, long startMillis, AudioManager audioManager, AudioDeviceInfo device, x1.h_2 linkState, x1.h_2 routeState, Context context, Function1 callback) {
        this.attempt = attempt;
        this.startMillis = startMillis;
        this.audioManager = audioManager;
        this.device = device;
        this.linkState = linkState;
        this.routeState = routeState;
        this.context = context;
        this.callback = callback;
    }

    // Polls every 100 ms until the link is up, the device is routed, or the wait times out.
    @Override
    public final void run() {
        boolean isScoRouted;
        int currentOpenGeneration = HeadsetAudio.openGeneration;
        Function1 function1 = this.callback;
        Context context = this.context;
        x1.h_2 routeSink = this.routeState;
        AudioManager audioManager = this.audioManager;
        AudioDeviceInfo routeDevice = this.device;
        int i = this.attempt;
        // A newer open has changed the generation, so this wait reports failure and stops without
        // re-posting.
        if (i != currentOpenGeneration) {
            HeadsetAudio.finishOpen(routeSink, this.startMillis, routeDevice, context, audioManager, i, function1, false, "cancelled");
            return;
        }
        long elapsedMillis = SystemClock.elapsedRealtime() - this.startMillis;
        // Only API 31 and later expose getCommunicationDevice; on older versions the routed check
        // stays false, so only the link flag or the 4000 ms timeout can end the wait.
        if (Build.VERSION.SDK_INT >= 31) {
            AudioDeviceInfo currentDevice = this.audioManager.getCommunicationDevice();
            if (currentDevice != null && currentDevice.getId() == this.device.getId()) {
                isScoRouted = true;
            } else {
                isScoRouted = false;
            }
        } else {
            isScoRouted = false;
        }
        // The checks run in priority order. Example: a routed device of type 7 at 400 ms matches
        // neither routed branch and re-posts, and the same state at 1500 ms finishes as routed; a
        // routed device of any other type finishes at 300 ms.
        if (this.linkState.a) {
            HeadsetAudio.finishOpen(routeSink, this.startMillis, routeDevice, context, audioManager, this.attempt, function1, true, "link up");
        } else if (isScoRouted && routeDevice.getType() != 7 && elapsedMillis >= 300) {
            HeadsetAudio.finishOpen(routeSink, this.startMillis, routeDevice, context, audioManager, this.attempt, function1, true, "le audio routed");
        } else if (isScoRouted && elapsedMillis >= 1500) {
            HeadsetAudio.finishOpen(routeSink, this.startMillis, routeDevice, context, audioManager, this.attempt, function1, true, "routed");
        } else if (elapsedMillis >= 4000) {
            HeadsetAudio.finishOpen(routeSink, this.startMillis, routeDevice, context, audioManager, this.attempt, function1, false, "timeout");
        } else {
            AppExecutors.mainHandler.postDelayed(this, 100);
        }
    }
}
