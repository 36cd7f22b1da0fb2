/*
 * Handles item clicks in DiagnosticsActivity list dialogs. In mode 0 the list holds JSON entries.
 * The position one past the last item shares every entry as plain text through a chooser, and any
 * other position opens an alert showing that entry's "fact" with a delete button. Any other mode
 * runs a FetchTask for the clicked position through AppExecutors.runAsync and reports to a
 * DiagnosticsCallback.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import app.alert.AlertBuilder;
import app.collections.CollectionUtils;
import app.dialog.AlertParams;
import app.http.TextUtils2;
import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.DiagnosticsActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final ArrayList items;
    public final DiagnosticsActivity activity;

    public DialogClickListener(ArrayList arrayList, DiagnosticsActivity diagnosticsActivity, int i) {
        this.mode = i;
        this.items = arrayList;
        this.activity = diagnosticsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DiagnosticsActivity diagnosticsActivity = this.activity;
        ArrayList arrayList = this.items;

        switch (this.mode) {
            case 0:
                int i_ = DiagnosticsActivity.NO_FLAGS;

                // the extra entry after the list exports everything as text
                if (i == arrayList.size()) {
                    // Entries are joined one per line and formatted by JoinFormatter(14), and the
                    // copy label is appended after a final newline.
                    String iJoinToString = CollectionUtils.joinToString(arrayList, "\n", null, new JoinFormatter(14), 30);
                    String i_2 = NetworkUtil.formatTemplate("ai.copy_label");
                    String sO = TextUtils2.concat(iJoinToString, "\n", i_2);

                    try {
                        Intent flags = new Intent("android.intent.action.SEND")
                                .setType("text/plain")
                                .putExtra("android.intent.extra.TEXT", sO);
                        Intent intent = Intent.createChooser(flags, NetworkUtil.formatTemplate("mem.export"));

                        diagnosticsActivity.startActivity(intent);
                    } catch (Throwable unused) {
                        return;
                    }

                } else {
                    // Any other position indexes the list directly, so it must be below the list
                    // size.
                    JSONObject jSONObject = (JSONObject) arrayList.get(i);
                    AlertBuilder alertBuilder = new AlertBuilder(diagnosticsActivity);
                    String string = jSONObject.optString("fact");

                    ((AlertParams) alertBuilder.params).message = string;
                    String i_3 = NetworkUtil.formatTemplate("mem.delete");
                    // The delete button's listener receives the clicked entry, and the cancel
                    // button is given no listener.
                    DialogActionListener dialogActionListener = new DialogActionListener(jSONObject, 4, diagnosticsActivity);

                    alertBuilder.setPositiveButton(i_3, dialogActionListener);
                    String i_4 = NetworkUtil.formatTemplate("dlg.cancel");

                    alertBuilder.setNegativeButton(i_4, null);
                    alertBuilder.show();
                }

                break;
            default:
                int i_5 = DiagnosticsActivity.NO_FLAGS;
                ExecutorService executorService = AppExecutors.ioExecutor;
                // The whole list and the clicked index go to FetchTask, which runs apart from the
                // dialog's click call.
                AppExecutors.runAsync(new FetchTask(arrayList, i), new DiagnosticsCallback(diagnosticsActivity, 2));
                break;
        }
    }
}
