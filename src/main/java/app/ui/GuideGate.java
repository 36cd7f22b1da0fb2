/*
 * Asks GuideHelper.filterGuides with PttEngine.appContext on every call; nothing is cached between
 * calls.
 */
package app.ui;

/** Whether the first run should offer the background-run guide: there are guide steps for this phone. */
public final class GuideGate {
    private GuideGate() {
    }

    public static boolean shouldShow() {
        return !GuideHelper.filterGuides(PttEngine.appContext).isEmpty();
    }
}
