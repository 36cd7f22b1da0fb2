/*
 * Adds nothing to ActionCallback2; the contact, main screen and kind pass through unchanged.
 */
package app.ui;

import xin.ymgymg.ptt.MainActivity;

// The same merged callback as ActionCallback2 (1 reports a group upgraded to a team).
public final class ContactResultCallback extends ActionCallback2 {
    public ContactResultCallback(Contact contact, MainActivity activity, int kind) {
        super(contact, activity, kind);
    }
}
