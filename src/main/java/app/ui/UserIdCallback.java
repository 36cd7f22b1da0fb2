/*
 * Passes activity, userId and mode unchanged to ResponseHandler, where mode picks the behaviour.
 */
package app.ui;

import android.app.Activity;

// The same merged callback as ResponseHandler (1 lists this device's and the other devices' confirm keys).
public final class UserIdCallback extends ResponseHandler {
    public UserIdCallback(Activity activity, long userId, int mode) {
        super(activity, userId, mode);
    }
}
