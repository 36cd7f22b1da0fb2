package compat;

/** R8's API 31 outline of AudioTrack.setStartThresholdInFrames under another name. */
public class TrackCompat extends app.compat.AudioCompat {
}
