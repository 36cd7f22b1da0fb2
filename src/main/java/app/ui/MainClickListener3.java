/*
 * Click handler that switches MainActivity to the tab whose index was fixed at construction, so
 * one listener instance is needed per index.
 */
package app.ui;

import android.view.View;

import xin.ymgymg.ptt.MainActivity;

public final class MainClickListener3 implements View.OnClickListener {
    public final MainActivity activity;
    public final int index;

    public MainClickListener3(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(final View view) {
        final int companionState = MainActivity.companionState;
        this.activity.selectTab(this.index);
    }
}
