/*
 * Hands the input field and the activity straight to CallIntroUpdater; the subclass has no code of
 * its own.
 */
package app.ui;

import android.widget.EditText;

import xin.ymgymg.ptt.CallContactsActivity;

// The same function as CallIntroUpdater in its (EditText, CallContactsActivity) form: saves the
// call intro.
public final class SaveIntroListener extends CallIntroUpdater {
    public SaveIntroListener(EditText input, CallContactsActivity activity) {
        super(input, activity);
    }
}
