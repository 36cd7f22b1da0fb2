/*
 * Guards the resource ids that the app's code writes as bare numbers. Under a plain Application,
 * each pinned number must still resolve to a resource with the expected entry name. If resource
 * generation shifts an id, the failure shows up here and not in the running app.
 */
package xin.ymgymg.ptt;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources that aapt makes keep the numeric ids that the code writes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    @Test
    public void pinnedIdsResolveToTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        // The colour is compared by value through the generated R field as well as by its entry
        // name.
        assertEquals(context.getColor(R.color.text_muted), context.getColor(2131034868));
        assertEquals("text_muted", context.getResources().getResourceEntryName(2131034868));
        assertEquals("tab_me", context.getResources().getResourceEntryName(2131231163));
        assertEquals("ic_stat_ptt", context.getResources().getResourceEntryName(2131165345));
    }
}
