/*
 * Runs a ThunkCallable first, then shows a single-choice dialog titled with the localized
 * "hwdev.t_off" string. Its entries are the given numbers formatted by
 * DeviceDialogs.formatTemperature. The entry within 0.01 of target is preselected, and the
 * listener receives the choice along with an AccountJsonMapper built from startTime, the values
 * and mode 0.
 */
package app.ui;

import android.app.Activity;

import java.util.ArrayList;

import app.core.Done;
import app.functional.Action;
import app.holder.DialogHolder;
import app.net.http.NetworkUtil;
import kotlin.collections.CollectionsKt;

public final class DeviceVolumeTask implements Action {
    public final Activity activity;
    public final ActivityAction listener;
    public final long startTime;
    public final double target;
    public final ArrayList values;
    public final ThunkCallable task;

    /**
     * arrayList must hold Number values. d is the value to preselect, and j is passed on to the
     * AccountJsonMapper.
     */
    public DeviceVolumeTask(ThunkCallable thunkCallable, Activity activity, ArrayList arrayList, ActivityAction activityAction, double d, long j) {
        this.task = thunkCallable;
        this.activity = activity;
        this.values = arrayList;
        this.listener = activityAction;
        this.target = d;
        this.startTime = j;
    }

    @Override
    public final Object run() {
        this.task.call();
        DialogHolder holder = DeviceDialogs.current;
        String string = NetworkUtil.getString("hwdev.t_off");
        ArrayList arrayList = this.values;
        // Sized up front to the list's size, since collectionSizeOrDefault returns the size for a
        // collection.
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        int size = arrayList.size();
        int index = 0;
        while (index < size) {
            Object value = arrayList.get(index);
            index++;
            arrayList2.add(DeviceDialogs.formatTemperature(((Number) value).doubleValue()));
        }
        int size2 = arrayList.size();
        int i = 0;
        int position = 0;
        // Linear search for the first value within 0.01 of target. i counts the entries skipped,
        // so on a match it is that entry's index; with no match it is set to -1. Example: values
        // [18.0, 20.5, 22.0] with target 20.5 give i = 1, while target 21.0 gives i = -1.
        while (true) {
            if (position >= size2) {
                i = -1;
                break;
            }
            Object value = arrayList.get(position);
            position++;
            double dDoubleValue = ((Number) value).doubleValue();
            // A tolerance is used instead of == so that a value such as 20.4999999 from
            // floating-point arithmetic still matches 20.5.
            if (Math.abs(dDoubleValue - this.target) < 0.01d) {
                break;
            }
            i++;
        }
        long j = this.startTime;
        AccountJsonMapper accountJsonMapper = new AccountJsonMapper(j, arrayList, 0);
        DeviceDialogs.showChoiceDialog(this.activity, string, arrayList2, i, this.listener, accountJsonMapper);
        return Done.INSTANCE;
    }
}
