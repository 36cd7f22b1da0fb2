/*
 * Runs the refresh thunk, then shows a single-choice dialog titled with the "hwdev.target" string
 * over the given items, with position preselected. The selection goes to switchId together with an
 * AccountJsonMapper in mode 1, built from id and values.
 */
package app.ui;

import android.app.Activity;

import java.util.ArrayList;

import app.core.Done;
import app.functional.Action;
import app.holder.DialogHolder;
import app.net.http.NetworkUtil;

public final class HwdevSetupTask implements Action {
    public final Activity activity;
    public final long id;
    public final ArrayList items;
    public final int position;
    public final ThunkCallable refresh;
    public final ActivityAction switchId;
    public final ArrayList values;

    public HwdevSetupTask(ThunkCallable refresh, Activity activity, ArrayList items, int position, ActivityAction switchId, long id, ArrayList values) {
        this.refresh = refresh;
        this.activity = activity;
        this.items = items;
        this.position = position;
        this.switchId = switchId;
        this.id = id;
        this.values = values;
    }

    @Override
    public final Object run() {
        // The thunk finishes before the dialog is built, on whatever thread calls run.
        this.refresh.call();
        DialogHolder holder = DeviceDialogs.current;
        DeviceDialogs.showChoiceDialog(this.activity, NetworkUtil.getString("hwdev.target"), this.items, this.position, this.switchId, new AccountJsonMapper(this.id, this.values, 1));
        return Done.INSTANCE;
    }
}
