package app.ui;

/** A group member picked from the member list: the user's id. */
public final class MemberEntry {
    public final long user;

    public MemberEntry(final long user) {
        this.user = user;
    }
}
