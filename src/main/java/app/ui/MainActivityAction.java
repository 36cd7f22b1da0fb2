/*
 * Passes the main activity and the kind unchanged to MainActions, whose code does all the work.
 */
package app.ui;

import xin.ymgymg.ptt.MainActivity;

// The same merged action as MainActions, under the name ActionClickListener5 uses.
public final class MainActivityAction extends MainActions {
    public MainActivityAction(MainActivity activity, int kind) {
        super(activity, kind);
    }
}
