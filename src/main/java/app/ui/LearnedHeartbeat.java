/*
 * Holds a learned heartbeat interval in seconds and the time when that learned value stops
 * applying.
 */
package app.ui;

/** A heartbeat learned for one network (pref hb_learned_<net> = "seconds,expiresAt"). */
public final class LearnedHeartbeat {
    public final int seconds;
    public final long expiresAt;

    public LearnedHeartbeat(final int seconds, final long expiresAt) {
        this.seconds = seconds;
        this.expiresAt = expiresAt;
    }
}
