/*
 * Handles the result of two asynchronous group operations for MainActivity, chosen by kind. Kind 0
 * takes a Boolean outcome: it re-enables the file-send button and, on success with a non-empty
 * groupId, clears the text input. Any other kind takes a k1.c_2 result and, while the activity is
 * alive, reports a joined device with a toast or a pending one with a dialog, then refreshes the
 * conversations. When a failure Throwable is present, it toasts that message. Both paths return
 * k1.g.a.
 */
package app.ui;

import android.widget.TextView;

import app.net.http.NetworkUtil;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import xin.ymgymg.ptt.MainActivity;

public class PairingCallback implements Function1 {
    public PairingCallback(final MainActivity activity, final String groupId, final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.groupId = groupId;
    }

    @Override
    public final Object invoke(Object p1) {
        final k1.g unit = k1.g.a;
        switch (kind) {
            case 0: {
                final boolean ok = (boolean) p1;
                TextView textFile = activity.fileSendButton;
                // A missing view is reported through x1.e_2.h with the field name, and the throw
                // null that follows ends the callback with a NullPointerException.
                if (textFile == null) {
                    x1.e_2.h("textFile");
                    throw null;
                }
                textFile.setEnabled(true);
                if (ok) {
                    // An empty groupId keeps the typed text even when ok is true.
                    if (groupId.length() > 0) {
                        TextView textInput = activity.textInput;
                        if (textInput == null) {
                            x1.e_2.h("textInput");
                            throw null;
                        }
                        textInput.setText("");
                    }
                }
                return unit;
            }
            default: {
                final k1.c_2 res = (k1.c_2) p1;
                if (ViewHelpers.isActivityAlive(activity)) {
                    // Only a result that is not a k1.b_2 is read as the JSON reply; the failure
                    // branch below gets its Throwable through k1.c_2.a instead.
                    if (!(res.a instanceof k1.b_2)) {
                        final JSONObject json = (JSONObject) res.a;
                        // optString gives an empty string for a missing status, so any reply other
                        // than "joined" leads to the pending dialog.
                        if (x1.e_2.a(json.optString("status"), "joined")) {
                            activity.showToast(NetworkUtil.formatTemplate("group.device_joined", new k1.a_2(
                                    "group",
                                    groupId
                                )));
                        } else {
                            final E.k_2 builder = new E.k_2(activity);
                            final String title = NetworkUtil.formatTemplate("group.add_device");
                            final e.b_2 params = (e.b_2) builder.c;
                            params.d = title;
                            params.f = NetworkUtil.formatTemplate("group.device_pending");
                            builder.l(NetworkUtil.formatTemplate("dlg.ok"), null);
                            builder.m();
                        }
                        activity.refreshConversations();
                    }
                    final Throwable err = k1.c_2.a(res.a);
                    if (err != null) {
                        String msg = err.getMessage();
                        if (msg == null) {
                            msg = NetworkUtil.formatTemplate("net.failed");
                        }
                        activity.showToast(msg);
                    }
                }
                return unit;
            }
        }
    }

    public final int kind;
    public final MainActivity activity;
    public final String groupId;
}
