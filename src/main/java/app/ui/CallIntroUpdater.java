/*
 * Kotlin-style callback with two roles, chosen by which constructor builds it. Mode 0 handles a
 * view click: it starts an async job built from the text field and passes a mode-1 instance as its
 * completion handler. Mode 1 receives the job's Outcome. If the activity is still alive and the
 * result is a JSONObject, it copies the "intro" string into the draft and the text field and shows
 * a saved toast. A failure goes to the activity's error handler.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

import app.core.Outcome;
import app.core.OutcomeFailure;
import app.core.UnitValue;
import app.intrinsics.Checks;
import app.net.http.NetworkUtil;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import xin.ymgymg.ptt.CallContactsActivity;

public class CallIntroUpdater implements Function1 {
    public final int mode;
    public final CallContactsActivity activity;
    public final EditText input;

    /**
     * Only the order of constructor arguments tells the modes apart: (EditText, activity) gives
     * mode 0.
     */
    public CallIntroUpdater(EditText editText, CallContactsActivity a) {
        this.mode = 0;
        this.input = editText;
        this.activity = a;
    }

    public CallIntroUpdater(CallContactsActivity a, EditText editText) {
        this.mode = 1;
        this.activity = a;
        this.input = editText;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0: {
                View view = (View) obj;
                CallContactsActivity activity = this.activity;
                Checks.checkParameterNotNull("it", view);
                EditText input = this.input;
                // This uses the (activity, EditText) constructor, so the completion callback runs
                // in mode 1.
                AppExecutors.runAsync(new ThunkCallable(1, input), new CallIntroUpdater(activity, input));
                return UnitValue.INSTANCE;
            }
            default: {
                Object result = ((Outcome) obj).value;
                CallContactsActivity callContactsActivity = this.activity;
                // A result that arrives after the activity has died is dropped without touching
                // its views.
                if (!ViewHelpers.isActivityAlive(callContactsActivity)) return UnitValue.INSTANCE;
                if (!(result instanceof OutcomeFailure)) {
                    String intro = ((JSONObject) result).optString("intro");
                    Checks.checkValueNotNull("optString(...)", intro);
                    callContactsActivity.draftText = intro;
                    this.input.setText(intro);
                    callContactsActivity.showToast(NetworkUtil.formatTemplate("call.saved"));
                }
                // exceptionOf yields the failure's throwable or null, so a successful result skips
                // the error handler.
                Throwable error = Outcome.exceptionOf(result);
                if (error != null) callContactsActivity.handleError(error);
                return UnitValue.INSTANCE;
            }
        }
    }
}
