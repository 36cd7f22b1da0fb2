/*
 * Action that reloads a DevActivity. Both switch branches call refresh, so the kind value makes no
 * difference to what runs.
 */
package app.ui;

import app.functional.Action;
import lang.Unit;
import xin.ymgymg.ptt.DevActivity;

public final class DeviceRefreshTask implements Action {
    public final int kind;
    public final DevActivity activity;

    public DeviceRefreshTask(DevActivity devActivity, int i) {
        this.kind = i;
        this.activity = devActivity;
    }

    @Override // app.functional.Action
    public final Object call() {
        Unit unit = Unit.INSTANCE;
        DevActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                {
                    int requestCode = DevActivity.REQUEST_CODE;
                    // Runs on the captured activity and returns Unit.
                    activity.refresh();
                    return unit;
                }
            default:
                {
                    int requestCode = DevActivity.REQUEST_CODE;
                    activity.refresh();
                    return unit;
                }
        }
    }
}
