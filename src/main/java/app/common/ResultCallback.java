/*
 * Receives decoded frames and appends them to the target RoomSession's player queue; frames are
 * skipped when the session has no player or the count is zero or less.
 */
package app.common;

import java.util.Arrays;

import app.ui.AudioPlayer;
import app.ui.RoomSession;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Kind 7: decoded PCM of a live incoming talk (samples, count, sample rate), queued for the
 * session's player, which plays it once it has the floor.
 */
public final class ResultCallback implements Function3 {
    public final int kind;
    public final Object target;

    public ResultCallback(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(final Object pcm, final Object count, final Object sampleRate) {
        final AudioPlayer player = ((RoomSession) this.target).callback;
        final int n = ((Number) count).intValue();
        if (player != null && n > 0) {
            final short[] samples = (short[]) pcm;
            // Only the first count samples are queued: a 1920-long array with count 960 is copied
            // down to 960 samples, while a full array goes in without a copy.
            player.queue.add(n == samples.length ? samples : Arrays.copyOf(samples, n));
        }
        return Unit.INSTANCE;
    }
}
