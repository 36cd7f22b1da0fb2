/*
 * Handles clicks in the developer screen's dialogs. Type 0 serves a four-item menu: 0 lists the
 * sessions, 1 clears the stored session, 2 shows the pairing code, and 3 asks before unpairing.
 * The unpair confirmation button is another instance of this class with type 1. Type 1 falls into
 * the default branch, which runs a background probe and hands its result to a refresh task for the
 * activity.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import xin.ymgymg.ptt.DevActivity;
import kotlin.collections.CollectionsKt;

/**
 * The type selects the dialog being served, and onClick's index is the item or button that was
 * tapped.
 */
public final class DevDialogClick implements DialogInterface.OnClickListener {
    public final int type;
    public final DevActivity activity;

    public DevDialogClick(DevActivity devActivity, int i) {
        this.type = i;
        this.activity = devActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DevActivity devActivity = this.activity;
        switch ( this.type ) {
            case 0:
                int i5 = DevActivity.NONE;

                // The item index follows the order of the menu built by the type-0 dialog.
                if (i == 0) {
                    Object sessions = DevBridge.defaultValue;
                    // With no sessions, only a toast is shown and no list dialog opens.
                    if (((List) sessions).isEmpty()) {
                        Toast.makeText(devActivity, M1.d_2.P("dev.no_sessions"), 0).show();
                        return;
                    }

                    E.k_2 alertBuilder = new E.k_2(devActivity);
                    String title = M1.d_2.P("dev.sessions");
                    ((e.b_2) alertBuilder.c).d = title;
                    // Builds one label for each session pair, in list order, so a tapped index
                    // maps back to the same entry of sessions.
                    ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) sessions, 10));
                    for (Object item : (Iterable) sessions) {
                        k1.a_2 pair = (k1.a_2) item;
                        String str = (String) pair.a;
                        String str2 = (String) pair.b;
                        CopyOnWriteArraySet listeners = DevBridge.listeners;
                        // Entries for which x1.e_2.a holds against DevBridge.getSession() get a
                        // check-mark prefix.
                        String str3 = x1.e_2.a(str, DevBridge.getSession()) ? "✓ " : "";
                        // A session with an empty name gets a label built from its id by D1.h_2.X0
                        // with 8.
                        if (str2.length() == 0) {
                            str2 = D1.h_2.X0(str, 8);
                        }
                        arrayList.add(str3 + str2);
                    }
                    // DialogActionListener3 gets the same sessions list that produced the labels,
                    // so indices line up.
                    alertBuilder.i((CharSequence[]) arrayList.toArray(new String[0]), new DialogActionListener3(4, sessions));
                    alertBuilder.j(M1.d_2.P("dlg.cancel"), null);
                    alertBuilder.m();
                } else if (i == 1) {
                    CopyOnWriteArraySet listeners2 = DevBridge.listeners;
                    SharedPreferences prefs = AppState.prefs;
                    // AppState.prefs must be set before this item is used; otherwise the code
                    // stops with an exception here.
                    if (prefs == null) {
                        x1.e_2.h("sp");
                        throw null;
                    }
                    // Stores an empty dev_session and then resets the in-memory log, sentinel and
                    // latest entry. Listeners are told only after all of it is cleared, so they
                    // never see a half-reset state.
                    E1.B_2.t(prefs, "dev_session", "");
                    DevBridge.logs.clear();
                    DevBridge.sentinel = l1.q_2.a;
                    DevBridge.latestEntry = null;
                    DevBridge.notifyListeners();
                } else if (i == 2) {
                    E.k_2 alertBuilder2 = new E.k_2(devActivity);
                    CopyOnWriteArraySet listeners3 = DevBridge.listeners;
                    // The pairing code fills the "code" placeholder of the localized text.
                    String code = DevBridge.pairingCode();
                    k1.a_2[] pairArr = {new k1.a_2("code", code)};
                    String codeText = M1.d_2.P("dev.code_text", pairArr);
                    ((e.b_2) alertBuilder2.c).f = codeText;
                    alertBuilder2.l(M1.d_2.P("dlg.close"), null);
                    alertBuilder2.m();
                } else if (i == 3) {
                    E.k_2 alertBuilder3 = new E.k_2(devActivity);
                    String unpairConfirm = M1.d_2.P("dev.unpair_confirm");
                    ((e.b_2) alertBuilder3.c).f = unpairConfirm;
                    // The confirm button runs this class with type 1, which leads to the default
                    // branch below.
                    alertBuilder3.l(M1.d_2.P("dev.unpair"), new DevDialogClick(devActivity, 1));
                    alertBuilder3.j(M1.d_2.P("dlg.cancel"), null);
                    alertBuilder3.m();
                }

                return;
            // Reached for type 1, from the unpair confirmation, and for any other type; onClick's
            // index is ignored here.
            default:
                int i6 = DevActivity.NONE;
                CopyOnWriteArraySet listeners4 = DevBridge.listeners;
                DeviceRefreshTask refreshTask = new DeviceRefreshTask(devActivity, 1);
                // ProbeTask 17 goes through AppExecutors.runAsync, and its result is passed on to
                // the DeviceRefreshTask through ResultSink 4.
                AppExecutors.runAsync(new ProbeTask(17), new ResultSink(4, refreshTask));
                return;
        }
    }
}
