/*
 * Immutable value pairing an int state with a long until. equals and hashCode both use the two
 * fields, so instances with equal values behave alike in sets and as map keys.
 */
package app.ui;

public final class LearnedState {
    public final int state;
    public final long until;

    public LearnedState(int state, long until) {
        this.state = state;
        this.until = until;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LearnedState)) {
            return false;
        }
        LearnedState learnedState = (LearnedState) obj;
        if (this.state != learnedState.state) {
            return false;
        }
        return this.until == learnedState.until;
    }

    public final int hashCode() {
        // For example, state 2 and until 5 give 2 * 31 + 5 = 67.
        return Long.hashCode(this.until) + (Integer.hashCode(this.state) * 31);
    }

    public final String toString() {
        return "Learned(s=" + this.state + ", until=" + this.until + ")";
    }
}
