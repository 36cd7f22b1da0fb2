/*
 * Handles a tap on a dialog list item by starting one of two background requests, picked by which
 * constructor built the listener. The kind fixed at construction selects the branch in onClick.
 * Kind 0 uses the tapped index to pick a reason key from a list and sends a JSON body with the
 * target id and the formatted reason. Kind 1 builds an AddFriendRequest from the two ids and a
 * callback that carries the string payload. Both branches hand the work to AppExecutors.runAsync
 * and return at once, so the dialog callback does not wait for the request.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.MainActivity;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final long targetId;
    public final long extraId;
    public final MainActivity activity;
    /**
     * Holds a List of reason keys for kind 0 and a String for kind 1. onClick casts it without a
     * check, so it must match the kind.
     */
    public final Object payload;

    /**
     * Kind 1 constructor: j and j2 become the two arguments of AddFriendRequest.
     */
    public ActionClickListener(long j, long j2, final MainActivity mainActivity, final String str) {
        this.kind = 1;
        this.targetId = j;
        this.extraId = j2;
        this.activity = mainActivity;
        this.payload = str;
    }

    /**
     * Kind 0 constructor: the list needs an entry for every position the dialog can report,
     * because onClick calls list.get with the clicked index.
     */
    public ActionClickListener(long j, final List list, final long j2, final MainActivity mainActivity) {
        this.kind = 0;
        this.targetId = j;
        this.payload = list;
        this.extraId = j2;
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            Object objPayload = this.payload;
            MainActivity action = this.activity;
            long actionTarget = this.targetId;
            long requestId = this.extraId;
            switch (this.kind) {
                case 0:
                    int i2 = MainActivity.stateCode;
                    List reasonKeys = (List) objPayload;
                    MainActivity mainActivity = action;
                    long msgId = actionTarget;
                    long j = requestId;

                    // The clicked position picks the key. For example, tapping the third item uses
                    // reasonKeys.get(2), and formatTemplate turns that key into the text sent as
                    // reason.
                    JSONObject reqBody = new JSONObject().put("id", msgId).put("reason", NetworkUtil.formatTemplate((String) reasonKeys.get(i)));
                    // A zero extraId leaves the msg field out of the body entirely.
                    if (j != 0) {
                        reqBody.put("msg", j);
                    }
                    final JSONObject reqBody2 = reqBody;
                    ExecutorService executor = AppExecutors.executor;
                    AppExecutors.runAsync(new ApiRequest(reqBody2, 13), new MainCallback(mainActivity, 11));
                    return;
                default:
                    int i3 = MainActivity.stateCode;
                    ExecutorService pool = AppExecutors.executor;
                    // Every kind other than 0 lands here.
                    AppExecutors.runAsync(new AddFriendRequest(actionTarget, requestId), new UserActionCallback(action, actionTarget, (String) objPayload));
                    return;
            }
        } catch (Throwable th) {
            // The try lets JSONObject.put's checked JSONException escape a method that cannot
            // declare it. rethrowUnchecked throws the original Throwable unchanged.
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
