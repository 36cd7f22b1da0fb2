/*
 * Handles clicks for two unrelated uses, told apart by kind, and the four untyped fields mean
 * different things in each. For kind 0 they hold the activity, the dialog's title and its message.
 * For any other kind they hold the dialog holder, the chosen relation, the list of relation
 * buttons and the contacts activity. A wrong type for either use fails with ClassCastException on
 * the click.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import app.net.http.NetworkUtil;
import app.util.DialogHolder;
import xin.ymgymg.ptt.CallContactsActivity;

/**
 * Kind 0: an app's "on a computer" link, which shows the address to open there. Kind 1: a
 * relation button of the call-contact form, which selects that relation.
 */
public final class ActionClickListener3 implements View.OnClickListener {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int kind;

    public ActionClickListener3(final Object first, final Object second, final Object third, final Object fourth, final int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.kind = kind;
    }

    @Override
    public final void onClick(final View view) {
        if (this.kind == 0) {
            final Activity activity = (Activity) this.first;
            // A click that arrives after isActivityAlive reports the activity unusable shows no
            // dialog.
            if (!ViewUtils.isActivityAlive(activity)) {
                return;
            }
            // The OK button has no listener, so tapping it only closes the dialog.
            new AlertDialog.Builder(activity).setTitle((String) this.second).setMessage((String) this.third)
                    .setPositiveButton(NetworkUtil.formatTemplate("dlg.ok"), null).show();
            return;
        }
        final DialogHolder holder = (DialogHolder) this.first;
        // The choice is stored on the holder before the buttons are redrawn, so it is already in
        // place when updateRelationButtons runs.
        holder.selected = (String) this.second;
        CallContactsActivity.updateRelationButtons(holder, (ArrayList<TextView>) this.third, (CallContactsActivity) this.fourth);
    }
}
