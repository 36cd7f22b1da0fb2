package app.compat;

import android.media.AudioTrack;

/** R8's API 31 outline of AudioTrack.setStartThresholdInFrames; compat.TrackCompat extends it. */
public class AudioCompat {
    public static int setStartThreshold(AudioTrack track, int frames) {
        return track.setStartThresholdInFrames(frames);
    }
}
