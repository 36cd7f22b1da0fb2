/*
 * Editor-action listener for MainActivity's text input. Action id 4 calls sendText and marks the
 * event handled; every other action returns false, so default handling still happens.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import xin.ymgymg.ptt.MainActivity;

public final class SubmitOnDoneListener implements TextView.OnEditorActionListener {

    public final MainActivity activity;

    public SubmitOnDoneListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != 4) {
            return false;
        }
        this.activity.sendText();
        return true;
    }
}
