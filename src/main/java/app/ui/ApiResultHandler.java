/*
 * Handles the result of a confirmation request for a message card and decides what the user sees
 * next. If the activity is no longer alive, it just calls the callback's a(). A failure either
 * shows an error or, for the "confirm_no_key" reason without forceRetry, forgets the stored key
 * for id and asks for a new one, with a BackgroundCall to run next. A success is checked against
 * the confirm text in the payload; a mismatch is reported as stale, and a match opens a
 * confirmation dialog. Each of those paths passes the same callback on to whatever finishes the
 * flow.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.concurrent.atomic.AtomicLong;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import app.net.http.NetworkUtil;

public class ApiResultHandler implements Function1 {
    public final Activity activity;
    public final ApiRequestTask2 callback;
    public final AgentActionCallback action;
    public final JSONObject payload;
    public final MsgItem settings;
    public final long id;
    public final int requestCode;
    /**
     * When true, a "confirm_no_key" failure is shown like any other error instead of starting a
     * new key request.
     */
    public final boolean forceRetry;

    public ApiResultHandler(Activity activity, ApiRequestTask2 runnable, boolean z, long j, MsgItem msgItem, JSONObject jSONObject, AgentActionCallback value, int i) {
        this.activity = activity;
        this.callback = runnable;
        this.forceRetry = z;
        this.id = j;
        this.settings = msgItem;
        this.payload = jSONObject;
        this.action = value;
        this.requestCode = i;
    }

    @Override
    public final Object invoke(Object obj) {
        Activity activity = this.activity;
        ApiRequestTask2 runnable = this.callback;
        boolean forceRetry = this.forceRetry;
        long j = this.id;
        MsgItem msgItem = this.settings;
        JSONObject fnv = this.payload;
        AgentActionCallback value = this.action;
        int errCode = this.requestCode;

        // The callback runs even when the activity is gone, so whoever waits on it is still
        // released.
        if (ViewUtils.isAlive(activity)) {
            Throwable th = k1.c_2.a(((k1.c_2) obj).a);
            AtomicLong sequence = BiometricConfirm.sequence;
            if (th != null) {
                // The reason is read only from an ApiException; any other throwable yields null
                // here, so it always takes the error-message path.
                boolean isNoKey = x1.e_2.a(th instanceof ApiException ? ((ApiException) th).reason : null, "confirm_no_key");
                if (!isNoKey || forceRetry) {
                    String str = th.getMessage();
                    if (str == null) {
                        str = NetworkUtil.translate("net.failed");
                    }
                    BiometricConfirm.showMessage(activity, str);
                    // After the error is shown, the callback is released at once, because no
                    // dialog follows.
                    runnable.a();
                } else {
                    BiometricConfirm.forgetKey(j);
                    // Key recovery takes over the flow here: the callback is not released in this
                    // branch but is passed to requestKey and BackgroundCall.
                    BiometricConfirm.requestKey(activity, j, runnable, new BackgroundCall(activity, msgItem, fnv, value, runnable, 1));
                }
            }

            Object obj3 = ((k1.c_2) obj).a;
            // The success branch has its own guard, separate from the error check above. Only a
            // value that is not a k1.b_2 is cast to JSONObject.
            if (!(obj3 instanceof k1.b_2)) {
                JSONObject result = (JSONObject) obj3;
                JSONObject confirm = fnv.optJSONObject("confirm");
                String title = confirm != null ? confirm.optString("text") : null;
                if (title == null) {
                    title = "";
                }
                // The card is stale when the payload has no confirm text or when the server's
                // "text" differs from it. For example, a payload text of "Delete file?" and a
                // returned "Delete 2 files?" show err.card_stale and do not open the dialog.
                if (title.length() == 0 || !title.equals(result.optString("text"))) {
                    BiometricConfirm.showMessage(activity, NetworkUtil.translate("err.card_stale"));
                    runnable.a();
                } else {
                    // With agentName "Bot" and title "Delete file?", the message reads "Bot", a
                    // blank line, "Delete file?", a blank line, then the "confirm.how" text. With
                    // an empty agentName, the title comes first.
                    String msg = msgItem.agentName.length() > 0 ? msgItem.agentName + "\n\n" + title : title;
                    msg += "\n\n" + NetworkUtil.translate("confirm.how");
                    String label = fnv.optString("label");
                    String btn = label.length() == 0 ? NetworkUtil.translate("dlg.ok") : label;
                    AlertDialog.Builder b = new AlertDialog.Builder(activity)
                        .setTitle(NetworkUtil.translate("confirm.title"))
                        .setMessage(msg)
                        .setPositiveButton(btn, new EventClickListener(activity, j, result, msgItem, errCode, fnv, title, value, runnable))
                        .setNegativeButton(NetworkUtil.translate("dlg.cancel"), new DialogActionListener3(3, runnable))
                        .setOnCancelListener(new CancelListener(1, runnable));
                    // OK, Cancel and cancel-by-back each receive the same callback, so every way
                    // of closing the dialog has a handler that can release it.
                    b.show();
                }
            }
        } else {
            runnable.a();
        }

        return k1.g.a;
    }
}
