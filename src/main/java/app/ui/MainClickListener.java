/*
 * Handles clicks on MainActivity rows and opens the group for the stored Contact. index is kept
 * and switched on, but both branches call openGroup with the same contact, so every index behaves
 * alike.
 */
package app.ui;

import android.view.View;

import xin.ymgymg.ptt.MainActivity;

public final class MainClickListener implements View.OnClickListener {
    public final int index;
    public final MainActivity activity;
    public final Contact item;

    public MainClickListener(MainActivity activity, Contact item, int index) {
        this.index = index;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View it) {
        int i = index;

        MainActivity activity2 = this.activity;
        Contact item2 = this.item;
        switch (i) {
            case 0:
                activity2.openGroup(item2);
                break;
            default:
                activity2.openGroup(item2);
                break;
        }
    }
}
