/*
 * Records one room session: a fixed id, name, timestamp and a mine flag, plus a ProgressState
 * taken from PttFloorQueue at construction. listener and callback are mutable and are attached
 * later through their setters.
 */
package app.ui;

public final class RoomSession {
    public final long sessionId;
    public final String name;
    public final long timestamp;
    public final boolean mine;
    public final ProgressState state;
    /**
     * Stays null until setListener is called.
     */
    public OpusDecoder listener;
    public AudioPlayer callback;

    public RoomSession(long sessionId, String name, long timestamp, String label, boolean mine) {
        this.sessionId = sessionId;
        this.name = name;
        this.timestamp = timestamp;
        this.mine = mine;
        // The state comes from PttFloorQueue.enqueue(false) once and the final field is never
        // replaced.
        this.state = PttFloorQueue.enqueue(false);
    }

    public final String getName() {
        return this.name;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final ProgressState getState() {
        return this.state;
    }

    public final void setListener(OpusDecoder opusDecoder) {
        this.listener = opusDecoder;
    }

    public final void setCallback(AudioPlayer audioPlayer) {
        this.callback = audioPlayer;
    }
}
