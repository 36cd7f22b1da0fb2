/*
 * Click listener that takes an activity, a target id, a label and a callback at construction and
 * passes all four to AvatarHelper.showPreview on every click.
 */
package app.ui;

import android.view.View;

import xin.ymgymg.ptt.MainActivity;

public final class ItemClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final long targetId;
    public final String label;
    public final PartyKind callback;

    public ItemClickListener(MainActivity activity, long targetId, String label, PartyKind callback) {
        this.activity = activity;
        this.targetId = targetId;
        this.label = label;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        AvatarHelper.showPreview(this.activity, this.targetId, this.label, this.callback);
    }

}
