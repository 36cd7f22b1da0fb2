/*
 * Builds MainActivity under Robolectric with fresh app storage, takes the activity it launched,
 * then builds LoginActivity from that same intent so its extras arrive, and checks the shown text.
 */
package xin.ymgymg.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A tap on the launcher icon: App starts, MainActivity sends a user without a token to LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void withoutATokenTheLoginScreenOpensInEnglish() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        // If MainActivity started nothing, next is null and this line fails with a
        // NullPointerException.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        String text = LicencesActivityTest.screenText(login);
        assertTrue(text, text.contains("Sign in"));
    }
}
