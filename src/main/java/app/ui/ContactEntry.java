/*
 * An immutable record: every field is final and set once in the constructor without checks, so
 * null strings are kept as given. The aliases list is stored as passed, not copied, so later
 * changes the caller makes to it show through this entry.
 */
package app.ui;

import java.util.List;

/** One entry of the call contacts (GET /api/call/contacts): who may be called for the user, and how. */
public class ContactEntry {
    public final long id;
    public final String name;
    /**
     * A raw List; nothing here fixes the type of its elements, and it may be null.
     */
    public final List aliases;
    public final String phone;
    public final String address;
    // How this person should address the user ("call_me").
    public final String callMe;
    // A code of CallRelations.LIST, or free text.
    public final String relation;
    public final String note;
    public final boolean optOut;

    public ContactEntry(final long id, final String name, final List aliases, final String phone, final String address, final String callMe,
            final String relation, final String note, final boolean optOut) {
        this.id = id;
        this.name = name;
        this.aliases = aliases;
        this.phone = phone;
        this.address = address;
        this.callMe = callMe;
        this.relation = relation;
        this.note = note;
        this.optOut = optOut;
    }
}
