/*
 * Defers one of three device tasks until a() is called, with kind choosing the task. Kinds 0 and 1
 * do the same thing: they queue ApiRequest2 for the stored id and device id, and a LoginCallback
 * gets the activity, the ApiRequestTask2, true, the same id and device id, and the LoginPrompt.
 * Kind 2 shows a dialog that lists device names, where a pick goes to DeviceGroupClickListener and
 * the cancel button or a dismiss goes to handlers built with the ActivityAction. devices and
 * listener are stored as Object because their real types depend on which constructor was used.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;

import org.json.JSONObject;

import app.net.http.NetworkUtil;
import kotlin.collections.CollectionsKt;

public final class DeviceActions implements app.functional.Action {
    public final int kind;
    public final Activity activity;
    public final long id;
    public final String deviceId;
    public final Object devices;
    public final Object listener;

    /**
     * kind must be 0 or 1 here, because the dialog branch casts devices to ArrayList and listener
     * to ActivityAction.
     */
    public DeviceActions(String deviceId, long id, Activity activity, ApiRequestTask2 apiRequestTask2, LoginPrompt listener, int kind) {
        this.kind = kind;
        this.deviceId = deviceId;
        this.id = id;
        this.activity = activity;
        this.devices = apiRequestTask2;
        this.listener = listener;
    }

    /**
     * Always sets kind 2. devices must hold JSONObject entries, whose "name" fields become the
     * dialog items.
     */
    public DeviceActions(Activity activity, long id, String deviceId, ArrayList devices, ActivityAction listener) {
        this.kind = 2;
        this.activity = activity;
        this.id = id;
        this.deviceId = deviceId;
        this.devices = devices;
        this.listener = listener;
    }
    @Override
    public final Object a() {
        int kind_ = kind;
        switch (kind_) {
            case 0: {
                LoginPrompt sc = (LoginPrompt) listener;
                Activity a = (Activity) activity;
                ApiRequestTask2 run = (ApiRequestTask2) devices;
                String id = deviceId;
                long j = this.id;
                AppExecutors.run(new ApiRequest2(j, id), new LoginCallback(a, run, true, j, id, sc));
                return k1.g.a;
            }
            case 1: {
                LoginPrompt sc = (LoginPrompt) listener;
                Activity a = (Activity) activity;
                ApiRequestTask2 run = (ApiRequestTask2) devices;
                String id = deviceId;
                long j = this.id;
                AppExecutors.run(new ApiRequest2(j, id), new LoginCallback(a, run, true, j, id, sc));
                return k1.g.a;
            }
            default: { // case 2
                String dl = (String) deviceId;
                x1.e_2.b(dl);
                Activity a = (Activity) activity;
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(a);
                builder.setTitle(NetworkUtil.translate("hwdev.leave"));
                ArrayList list = (ArrayList) devices;
                // One label is built per device in list order, so the position of the clicked item
                // is also the device's index in the list given to DeviceGroupClickListener.
                ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                for (Object obj : list) {
                    labels.add(((JSONObject) obj).optString("name"));
                }
                ArrayList mutLabels = labels;
                CharSequence[] array = (CharSequence[]) mutLabels.toArray(new String[0]);
                ActivityAction Action = (ActivityAction) listener;
                long i = this.id;
                // The cancel button and a dismiss by back or outside touch both get handlers built
                // with the same listener and 4.
                builder.setItems(array, new DeviceGroupClickListener(list, (Activity) activity, i, deviceId, Action, 1))
                        .setNegativeButton(NetworkUtil.translate("dlg.cancel"), new DismissClick(Action, 4))
                        .setOnCancelListener(new CancelCallback2(Action, 4))
                        .show();
                return k1.g.a;
            }
        }
    }
}
