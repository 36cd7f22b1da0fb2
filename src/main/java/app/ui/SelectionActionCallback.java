/*
 * Installed as a TextView's selection action-mode callback. It lets the platform menu appear
 * unchanged and intercepts only Copy, reading the selection offsets against body rather than the
 * view's text.
 */
package app.ui;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import app.net.http.AudioUtil;
import xin.ymgymg.ptt.MainActivity;

/**
 * Selection menu of an auto-reply message's text: Copy copies the selected part in its transformed
 * form, as "copy all" does; the other items keep their platform behaviour.
 */
public final class SelectionActionCallback implements ActionMode.Callback {
    public final TextView view;
    public final MainActivity host;
    public final String body;

    public SelectionActionCallback(TextView view, MainActivity host, String body) {
        this.view = view;
        this.host = host;
        this.body = body;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // false because the menu is not changed after it is created.
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() != android.R.id.copy) {
            return false;
        }
        // Selection ends may come reversed, or as -1 when nothing is selected; min and max order
        // them and clamp them to body's bounds.
        int start = Math.max(0, Math.min(this.view.getSelectionStart(), this.view.getSelectionEnd()));
        int end = Math.min(this.body.length(), Math.max(this.view.getSelectionStart(), this.view.getSelectionEnd()));
        // An empty or out-of-range selection copies the whole body; for example, start 5 and end 5
        // give the full text.
        String selected = end > start ? this.body.substring(start, end) : this.body;
        this.host.copyMessage(AudioUtil.transform(selected));
        // Closes the selection menu once the copy is made.
        mode.finish();
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
    }
}
