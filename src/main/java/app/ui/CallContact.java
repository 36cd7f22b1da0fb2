/*
 * Adds no fields or behaviour: every constructor argument goes to ContactEntry in the same order,
 * so a CallContact works wherever a ContactEntry is expected.
 */
package app.ui;

import java.util.List;

/** ContactEntry under the name the contacts list code uses. */
public final class CallContact extends ContactEntry {
    public CallContact(final long id, final String name, final List aliases, final String phone, final String address, final String callMe,
            final String relation, final String note, final boolean optOut) {
        super(id, name, aliases, phone, address, callMe, relation, note, optOut);
    }
}
