/*
 * Checks that LicencesActivity lists libraries with their licence names and, given group and item
 * extras, shows one licence's text as RecyclerView rows. collectText and findList walk the view
 * tree depth-first, and screenText runs collectText over a whole window. Other tests reuse these
 * static helpers.
 */
package xin.ymgymg.ptt;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The licences screen, opened from its manifest entry after App has loaded the string tables. */
@RunWith(RobolectricTestRunner.class)
public class LicencesActivityTest {
    /**
     * Appends each TextView's text and a newline in depth-first, child-index order; buttons are
     * TextViews, so their labels are included.
     */
    static void collectText(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectText(group.getChildAt(i), out);
        }
    }

    static String screenText(android.app.Activity activity) {
        StringBuilder out = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    @Test
    public void listsTheLibrariesByGroupInEnglish() {
        LicencesActivity activity = Robolectric.buildActivity(LicencesActivity.class).setup().get();
        String text = screenText(activity);
        // Passing the collected text as the message makes a failing assertion print the whole
        // screen.
        assertTrue(text, text.contains("OkHttp"));
        assertTrue(text, text.contains("Apache License 2.0"));
        assertTrue(text, !text.contains("oss."));
    }

    static RecyclerView findList(View view) {
        // Returns the first RecyclerView in depth-first order, or null when there is none, in
        // which case the caller's next call throws NullPointerException.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void showsALicenceTextInRows() {
        // The extras group 1 and item 0 select the licence to show; which entry that is depends on
        // LicencesActivity's tables.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LicencesActivity.class).putExtra("group", 1).putExtra("item", 0);
        LicencesActivity activity = Robolectric.buildActivity(LicencesActivity.class, intent).setup().get();
        RecyclerView list = findList(activity.getWindow().getDecorView());
        // A RecyclerView creates its rows only during layout, so the list is measured and laid out
        // at 1080x4000 pixels to make enough rows exist for collectText to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // More than two items means the licence text is split over several rows rather than one
        // block.
        assertTrue(list.getAdapter().getItemCount() > 2);
        StringBuilder rows = new StringBuilder();
        collectText(list, rows);
        assertTrue(rows.toString(), rows.toString().contains("Apache License"));
    }
}
