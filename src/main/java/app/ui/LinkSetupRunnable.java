/*
 * Tears down one link. It drains the decoder's remaining output for up to 5000 ms and releases the
 * decoder. If a player remains, it sets the player's paused flag and queues an empty-samples
 * marker on it. With no player, it releases the room's floor and, on reconnect, plays a short
 * tone.
 */
package app.ui;

import java.util.concurrent.locks.ReentrantLock;

import app.base.Pair;
import app.strings.DialogHolder;

public final class LinkSetupRunnable implements Runnable {
    public final AudioPlayer session;
    public final OpusDecoder socket;
    public final boolean reconnect;
    public final RoomSession config;

    public LinkSetupRunnable(AudioPlayer session, OpusDecoder socket, boolean reconnect, RoomSession config) {
        this.session = session;
        this.socket = socket;
        this.reconnect = reconnect;
        this.config = config;
    }

    @Override
    public final void run() {
        AudioPlayer audioPlayer = this.session;
        OpusDecoder opusDecoder = this.socket;
        boolean reconnect = this.reconnect;
        RoomSession roomSession = this.config;
        // The drain callback receives this holder, so the player is read back from the holder
        // afterwards rather than from the field.
        DialogHolder holder = new DialogHolder();
        holder.value = audioPlayer;
        if (opusDecoder != null) {
            try {
                // Errors while draining are ignored so that release below still runs.
                opusDecoder.drainOutput(new TaskCallback(holder, 1, roomSession), 5000L);
            } catch (Exception ignored) {
            }
        }
        if (opusDecoder != null) {
            opusDecoder.release();
        }
        AudioPlayer player = (AudioPlayer) holder.value;
        if (player != null) {
            // The paused flag takes the reconnect value before the empty marker is queued.
            player.paused = reconnect;
            player.queue.add(AudioPlayer.EMPTY_SAMPLES);
        } else {
            ReentrantLock lock = PttFloorQueue.lock;
            PttFloorQueue.release(roomSession.state);
            if (reconnect) {
                TonePlayer tonePlayer = TonePlayer.INSTANCE;
                Integer integer0 = 620;
                Integer integer1 = 120;
                TonePlayer.play(tonePlayer, ViewHelpers.mapOf(new Pair(integer0, integer1)), 6);
            }
        }
    }
}
