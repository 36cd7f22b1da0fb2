/*
 * Adds nothing of its own: the activity, both actions, the user id and the kind go unchanged to
 * DialogClickListener4.
 */
package app.ui;

import android.app.Activity;

import app.functional.Action;

// The same merged dialog listener as DialogClickListener4 (0 starts enrolling a confirm key).
public final class EnrollClick extends DialogClickListener4 {
    public EnrollClick(Activity activity, Action onDone, long userId, Action onEnrolled, int kind) {
        super(activity, onDone, userId, onEnrolled, kind);
    }
}
