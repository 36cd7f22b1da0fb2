/*
 * Forwards activity and task to GuideCard's constructor and adds no fields or methods.
 */
package app.ui;

import android.app.Activity;

// The same card as GuideCard: the background-run status card of the settings page.
public final class VoiceSessionPanel extends GuideCard {
    public VoiceSessionPanel(Activity activity, DiagnosticsTask task) {
        super(activity, task);
    }
}
