/*
 * Holds one follow-the-sun card exactly as parsed, unchangeable once built, with getters that give
 * the task board's names for some of its fields. Several fields share one source: data is the id
 * again as a Long, and planned and entries are the same upcoming list. Nothing is checked or
 * copied in the constructor; every argument is stored as given.
 */
package app.ui;

import java.util.List;

/** One card of the follow-the-sun board (GET /api/flows): a task handed between people across time zones. */
public final class FlowCard {
    public final long id;
    public final Long data;
    // "owner" when the user handed the task on, else the one it was handed to.
    public final String role;
    public final String title;
    public final String peer;
    public final long dueAt;
    public final String state;
    public final String statusLabel;
    public final boolean active;
    public final List history;
    public final FlowEntry current;
    public final List planned;
    public final List entries;
    public final boolean canHandIn;
    public final String kind;
    // "bad" marks a card in trouble.
    public final String status;
    public final boolean handedIn;
    public final long updatedAt;
    public final String stuck;
    public final boolean consent;

    public FlowCard(final long id, final String role, final String title, final String partner, final long deadlineMs, final String state,
            final String label, final boolean open, final List nodes, final FlowEntry current, final List upcoming, final boolean baton,
            final String cardKind, final String status, final boolean closed, final long stamp, final String stuck, final boolean confirmed) {
        this.id = id;
        // The id is boxed here, so data is never null and always equals id.
        this.data = id;
        this.role = role;
        this.title = title;
        this.peer = partner;
        this.dueAt = deadlineMs;
        this.state = state;
        this.statusLabel = label;
        this.active = open;
        this.history = nodes;
        this.current = current;
        this.planned = upcoming;
        // Both fields point at the one upcoming list, so a change made through either shows in the
        // other.
        this.entries = upcoming;
        this.canHandIn = baton;
        this.kind = cardKind;
        this.status = status;
        this.handedIn = closed;
        this.updatedAt = stamp;
        this.stuck = stuck;
        this.consent = confirmed;
    }

    // The names the task board's count reads (MainActivity.refreshHome).
    public final boolean getDueNow() {
        // A card is due now exactly when it may be handed in, so this is canHandIn under the
        // board's name.
        return canHandIn;
    }

    public final long getDeadline() {
        return dueAt;
    }

    public final boolean getFlagged() {
        // A card is flagged whenever its stuck note has text: stuck "" gives false, "waiting on
        // files" gives true; stuck must not be null.
        return !stuck.isEmpty();
    }

    public final String getNote() {
        return stuck;
    }

    // The cards /api/flows sends carry no rating.
    public final String getRating() {
        return "";
    }
}
