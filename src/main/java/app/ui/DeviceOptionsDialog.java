/*
 * Handles a tap on a device entry by opening a chooser of actions for that device. invoke first
 * calls presenter.a(), then builds one list that pairs each label with its action. The dialog's
 * label array and the list handed to ChoiceClickListener therefore share the same order, so a
 * tapped index picks the matching action. Both the cancel button and dismissing the dialog hand
 * onChanged to their handlers.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import app.net.http.NetworkUtil;
import kotlin.collections.CollectionsKt;

public final class DeviceOptionsDialog implements Function1 {
    public final ThunkCallable presenter;
    public final Activity activity;
    public final JSONObject device;
    public final ArrayList sessions;
    public final ActivityAction onChanged;

    public DeviceOptionsDialog(ThunkCallable presenter, Activity activity, JSONObject device, ArrayList sessions, ActivityAction onChanged) {
        this.presenter = presenter;
        this.activity = activity;
        this.device = device;
        this.sessions = sessions;
        this.onChanged = onChanged;
    }

    @Override
    public final Object invoke(final Object o) {
        x1.e_2.e("it", (View)o);
        this.presenter.a();
        final JSONObject device = this.device;
        // optLong yields 0 when the device JSON has no id.
        final long optLong = device.optLong("id");
        final String optString = device.optString("name");
        // Rename and delete are always offered. Leave needs at least one session, and logout needs
        // signed_in to be true. The menu therefore has two to four items; a signed-in device with
        // no sessions gets rename, logout and delete.
        final ArrayList<k1.a_2> list = new ArrayList<k1.a_2>();
        list.add(new k1.a_2(NetworkUtil.formatTemplate("hwdev.rename"), new DeviceActions2(this.activity, optLong, optString, this.onChanged, 0)));
        if (!this.sessions.isEmpty()) {
            list.add(new k1.a_2(NetworkUtil.formatTemplate("hwdev.leave"), new DeviceActions(this.activity, optLong, optString, this.sessions, this.onChanged)));
        }
        if (device.optBoolean("signed_in")) {
            list.add(new k1.a_2(NetworkUtil.formatTemplate("hwdev.logout"), new DeviceActions2(this.activity, optString, this.onChanged, optLong, 1)));
        }
        list.add(new k1.a_2(NetworkUtil.formatTemplate("hwdev.delete"), new DeviceActions2(this.activity, optString, this.onChanged, optLong, 2)));
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity).setTitle(optString);
        // Labels are copied from each entry's first component in list order. The size hint only
        // sets the initial capacity.
        final ArrayList<String> labels = new ArrayList<String>(CollectionsKt.collectionSizeOrDefault(list, 10));
        final int size = list.size();
        int i = 0;
        while (i < size) {
            final k1.a_2 entry = list.get(i);
            i++;
            labels.add((String) entry.a);
        }
        builder.setItems((CharSequence[]) labels.toArray(new String[0]), new ChoiceClickListener(list, 3))
                .setNegativeButton(NetworkUtil.formatTemplate("dlg.cancel"), new DismissClick(this.onChanged, 0)).setOnCancelListener(new CancelCallback2(this.onChanged, 0)).show();
        return k1.g.a;
    }
}
