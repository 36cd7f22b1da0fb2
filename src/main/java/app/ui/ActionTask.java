/*
 * Bundles four arguments and a kind code into an Action whose call dispatches on the kind. Kind 0
 * dismisses the dialog held by a DialogHolder and starts AuthFlow.connectApp for the JSON item's
 * "id". Every other kind starts VoiceStudioActivity's save thread with a list and two counter
 * values. The fields are set once in the constructor and read only when call runs, so the casts in
 * call decide which argument types each kind needs.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONObject;

import app.functional.Action;
import app.intrinsics.Checks;
import app.intrinsics.IntHolder;
import app.util.DialogHolder;
import xin.ymgymg.ptt.VoiceStudioActivity;

public final class ActionTask implements Action {

    public final int kind;
    public final Object target;
    public final Object arg1;
    public final Object data;
    public final Serializable extra;

    public ActionTask(Object obj, Object obj2, Object obj3, Serializable obj4, int i) {
        this.kind = i;
        this.target = obj;
        this.arg1 = obj2;
        this.data = obj3;
        this.extra = obj4;
    }

    @Override
    public final Object call() {
        k1.g obj = k1.g.a;
        Object obj2 = this.target;
        Object obj3 = this.arg1;
        Serializable obj4 = this.extra;
        Object obj_ = this.data;

        // Kind 0 expects a DialogHolder target, an Activity in arg1, a JSONObject in data and a
        // String extra. Any other kind expects a VoiceStudioActivity, an ArrayList and two
        // x1.i_2 counters, and a wrong type fails with a cast error.
        switch (this.kind) {
            case 0:
                Object dialog = ((DialogHolder) obj2).dialog;
                // If the holder's dialog was never set, call fails through
                // throwUninitializedProperty and connects nothing.
                if (dialog != null) {
                    ((AlertDialog) dialog).dismiss();
                    D1.g dialogHolder = AuthFlow.linkPattern;
                    // optString returns an empty string when "id" is missing, so connectApp can
                    // receive an empty id here.
                    String n = ((JSONObject) obj_).optString("id");
                    Checks.checkNotNullExpressionValue("optString(...)", n);
                    Checks.checkNotNull((String) obj4);
                    AuthFlow.connectApp((Activity) obj3, n, (String) obj4, null, false, 112);
                    break;
                } else {
                    Checks.throwUninitializedProperty("d");
                    throw null;
                }
            default:
                Set set = VoiceStudioActivity.SAMPLE_RATES;
                ((VoiceStudioActivity) obj2).startSaveThread((ArrayList) obj3, ((x1.i_2) obj_).a, ((x1.i_2) obj4).a);
                break;
        }

        // Both branches return the same shared value held in obj.
        return obj;
    }
}
