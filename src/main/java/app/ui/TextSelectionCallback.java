/*
 * Action-mode callback for selecting text in a TextView. It removes the share entry from the menu.
 * For copy, it cuts the selected range out of the stored text, passes it through AudioUtil.clean
 * and hands the result to MainActivity.copyMessage.
 */
package app.ui;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import app.net.http.AudioUtil;
import xin.ymgymg.ptt.MainActivity;

public final class TextSelectionCallback implements ActionMode.Callback {
    public final TextView textView;
    public final MainActivity activity;
    public final String text;

    public TextSelectionCallback(TextView textView, MainActivity mainActivity, String str) {
        this.textView = textView;
        this.activity = mainActivity;
        this.text = str;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Any item other than copy returns false, which leaves that item to default handling.
        if (menuItem.getItemId() != android.R.id.copy) {
            return false;
        }
        TextView textView = this.textView;
        // min and max put the two ends in order, since a selection can run backwards, and both are
        // clamped to 0 through the text length. With start 12 and end 5 on an 8-character text,
        // min is 5, max is 8, and substring(5, 8) is taken.
        int min = Math.min(textView.getSelectionStart(), textView.getSelectionEnd());
        if (min < 0) {
            min = 0;
        }
        int max = Math.max(textView.getSelectionStart(), textView.getSelectionEnd());
        if (max < 0) {
            max = 0;
        }
        // The range is cut from the string given at construction, not from the TextView's current
        // text.
        String str = this.text;
        int length = str.length();
        if (min > length) {
            min = length;
        }
        int length2 = str.length();
        if (max > length2) {
            max = length2;
        }
        String substring = str.substring(min, max);
        this.activity.copyMessage(AudioUtil.clean(substring));
        actionMode.finish();
        return true;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Share is removed here and again in onPrepareActionMode, which can run many times for the
        // same mode. Returning true keeps the mode open.
        menu.removeItem(android.R.id.shareText);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        menu.removeItem(android.R.id.shareText);
        return true;
    }
}
