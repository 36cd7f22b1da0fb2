/*
 * Adds nothing to VBoxInitializer; the background value, contacts screen and contact entry pass
 * through unchanged to that constructor.
 */
package app.ui;

import xin.ymgymg.ptt.CallContactsActivity;

// The same function as VBoxInitializer in its (int, CallContactsActivity, ContactEntry) form: styles
// a call contact's row.
public final class ContactRowLambda extends VBoxInitializer {
    public ContactRowLambda(int background, CallContactsActivity activity, ContactEntry contact) {
        super(background, activity, contact);
    }
}
