package xin.ymgymg.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The Me tab's settings row and the screens the settings open. */
public class SettingsTest extends AppSession {
    static String text(Activity activity) {
        StringBuilder out = new StringBuilder();
        visibleText(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    DiagnosticsActivity openSettings() throws Exception {
        MainActivity main = signIn();
        main.selectTab(4);
        main.findViewById(2131230912).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(DiagnosticsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DiagnosticsActivity.class, next).setup().get();
    }

    @Test
    public void settingsOpenFromTheMeTabWithTheirSections() throws Exception {
        String text = text(openSettings());
        for (String section : new String[]{"Me", "Messages", "Talking", "Background", "Assistant", "Speech to text", "About"}) {
            assertTrue(text, text.contains(section));
        }
    }
}
