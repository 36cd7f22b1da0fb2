/*
 * Immutable value pairing an int reason with a long timestamp. equals requires both fields to
 * match, and hashCode and toString are built from the same two fields.
 */
package app.ui;

public final class ExitEvent {
    public final int reason;
    public final long at;

    public ExitEvent(int reason, long at) {
        this.reason = reason;
        this.at = at;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExitEvent)) {
            return false;
        }
        ExitEvent exitEvent = (ExitEvent) obj;
        if (this.reason != exitEvent.reason) {
            return false;
        }
        return this.at == exitEvent.at;
    }

    @Override
    public final int hashCode() {
        // 31 times the reason's hash plus the timestamp's hash, consistent with equals.
        return Long.hashCode(this.at) + (Integer.hashCode(this.reason) * 31);
    }

    @Override
    public final String toString() {
        return "Exit(reason=" + this.reason + ", at=" + this.at + ")";
    }
}
