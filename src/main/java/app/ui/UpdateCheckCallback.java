/*
 * Forwards manual and activity unchanged to UpdateCheckHandler, adding no state or behaviour of
 * its own.
 */
package app.ui;

import android.app.Activity;

// The same callback as UpdateCheckHandler in its (boolean, Activity) form: the result of a version check.
public final class UpdateCheckCallback extends UpdateCheckHandler {
    public UpdateCheckCallback(boolean manual, Activity activity) {
        super(manual, activity);
    }
}
