/*
 * Routes a view click by kind, with the target cast to match: a GuideCard for kind 6 and a
 * Function1 for every other kind, so a kind paired with the wrong target fails with
 * ClassCastException on the click.
 */
package E0;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.ui.AutostartManager;
import app.ui.GuideCard;
import kotlin.jvm.functions.Function1;

/**
 * Click listeners R8 merged into one class; the kind picks the lambda.
 *
 * <p>Kind 11 (ViewUtils.createButton) hands the clicked view to the button's block. Kind 6 is
 * {@link GuideCard}'s open button where auto-start can't be switched (HarmonyOS NEXT): it opens
 * this app's page in the system settings, where app launch is managed by hand, and falls back to
 * the guide's routes when that page won't open.
 */
public final class a_2 implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public a_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 6:
                Activity activity = ((GuideCard) target).activity;
                try {
                    // The "package:" data URI names this app, so the details screen opens on this
                    // app's own entry.
                    activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                            Uri.parse("package:" + activity.getPackageName())));
                } catch (Throwable t) {
                    // Catching Throwable also covers ActivityNotFoundException, which is thrown
                    // when no activity answers the settings intent.
                    AutostartManager.INSTANCE.openGuide(activity);
                }
                return;
            default:
                ((Function1) target).invoke(view);
        }
    }
}
