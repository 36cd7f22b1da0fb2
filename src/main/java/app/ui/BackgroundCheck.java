/*
 * A holder that cannot be instantiated; its one check defers entirely to GuideHelper.allGuidesDone
 * for the given activity.
 */
package app.ui;

import android.app.Activity;

/** Whether the app may run in the background: every required step of the phone's guide is done. */
public final class BackgroundCheck {
    private BackgroundCheck() {
    }

    public static boolean isAllowed(final Activity activity) {
        return GuideHelper.allGuidesDone(activity);
    }
}
