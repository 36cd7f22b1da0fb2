/*
 * Click handler that opens LicencesActivity with the group and item indexes it was built with,
 * passed as the "group" and "item" int extras.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import xin.ymgymg.ptt.LicencesActivity;

public final class LicenceItemClickListener implements View.OnClickListener {
    public final LicencesActivity activity;
    public final int groupId;
    public final int itemId;

    public LicenceItemClickListener(LicencesActivity licencesActivity, int i, int i2) {
        this.activity = licencesActivity;
        this.groupId = i;
        this.itemId = i2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int noId = LicencesActivity.NO_ID;
        Context context = this.activity;
        // The activity itself serves as the Context, so the Intent needs no new-task flag.
        context.startActivity(new Intent(context, (Class<?>) LicencesActivity.class).putExtra("group", this.groupId).putExtra("item", this.itemId));
    }
}
