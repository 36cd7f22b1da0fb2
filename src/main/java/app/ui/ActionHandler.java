/*
 * Handles the result of one UI action, chosen by the kind field, and always returns Unit. Kind 0
 * receives a View and toggles a guide step. Kinds 1 to 3 and the default branch receive a Result.
 * For these, the success branch runs only when the value is not a Failure, and any exception from
 * Result.exceptionOrNull is reported after it. The meaning of context, target and flag changes
 * with the kind, so callers must pair each kind with matching object types, or the casts inside
 * invoke will fail.
 */
package app.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import app.functional.Action;
import app.intrinsics.Checks;
import app.lang.Failure;
import app.lang.Pair;
import app.lang.Result;
import app.lang.Unit;
import app.net.http.NetworkUtil;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import xin.ymgymg.ptt.BgGuideActivity;
import xin.ymgymg.ptt.DiagnosticsActivity;
import xin.ymgymg.ptt.MainActivity;

public final class ActionHandler implements Function1 {

    /**
     * Selects the branch in invoke. The four-argument constructor takes any value. The
     * Activity/Action constructor fixes it at 4, which falls through to the default branch.
     */
    public final int kind;

    /**
     * Types by kind: 0 holds a GuideSpec and a BgGuideActivity; 1 holds a template key and a
     * DiagnosticsActivity; 2 holds a MainActivity and a Contact; 3 holds a MainActivity and a name
     * string; the default holds an Activity and an Action.
     */
    public final Object context;
    public final boolean flag;
    public final Object target;

    public ActionHandler(Activity activity, Action iface, boolean flag) {
        this.kind = 4;
        this.context = activity;
        this.target = iface;
        this.flag = flag;
    }

    /**
     * The parameter named added is stored as flag. What flag means depends on the branch.
     */
    public ActionHandler(int kind, Object context, Object target, boolean added) {
        this.kind = kind;
        this.context = context;
        this.flag = added;
        this.target = target;
    }

    @Override
    public final Object invoke(Object p1) {

        Unit unit = Unit.INSTANCE;
        ApiException apiException = null;

        switch (this.kind) {
            case 0:
                View view = (View) p1;
                // The guide step is marked with the opposite of flag, so flag true passes false.
                // The list is refreshed afterwards so it shows the new state.
                GuideHelper.markDone((GuideSpec) this.context, !this.flag);
                ((BgGuideActivity) this.target).refreshList();
                return unit;

            case 1:
                Result result = (Result) p1;
                DiagnosticsActivity activity = (DiagnosticsActivity) this.target;
                Object res = result.value;
                if (!(res instanceof Failure)) {

                    JSONObject json = (JSONObject) res;
                    Pair[] emptyParams = new Pair[0];

                    // The context string is expanded as a template with no parameters. The toast
                    // uses duration 1, which is Toast.LENGTH_LONG.
                    String msg = NetworkUtil.formatTemplate((String) this.context, emptyParams);
                    Toast.makeText(activity, msg, 1).show();

                    // The follow-up job runs only when flag is set and the activity is not
                    // finishing. Without the second check, background work could start for a
                    // screen that is closing.
                    if (this.flag) {
                        if (!activity.isFinishing()) {
                            BackgroundJob lambda = new BackgroundJob(28);
                            ActivityCallback onDone = new ActivityCallback(activity, 0);
                            AppExecutors.runAsync(lambda, onDone);
                        }
                    }
                }
                Throwable throwable = Result.exceptionOrNull(result.value);
                if (throwable != null) {
                    String errMsg = throwable.getMessage();
                    // If the exception has no message, the generic "net.failed" text is shown
                    // instead.
                    if (errMsg == null) {
                        errMsg = NetworkUtil.formatTemplate("net.failed");
                    }
                    Toast.makeText(activity, errMsg, 1).show();
                }
                return unit;

            case 2:
                Result result1 = (Result) p1;
                MainActivity mainActivity = (MainActivity) this.context;
                Object res1 = result1.value;
                if (!(res1 instanceof Failure)) {

                    JSONObject json = (JSONObject) res1;
                    boolean wasAdd = this.flag;
                    // With flag true the toast reads "conv.left"; with flag false it reads
                    // "conv.removed".
                    String toastMsg = wasAdd
                        ? NetworkUtil.formatTemplate("conv.left")
                        : NetworkUtil.formatTemplate("conv.removed");

                    mainActivity.showToast(toastMsg);

                    SharedPreferences prefs = HeadsetAudio.prefs;

                    // If no pin is stored, getString returns the null default. The pin is cleared
                    // only when it names this contact's conversation.
                    String pinned = prefs.getString("pin_conv", null);
                    String contactConv = ((Contact) this.target).conv;
                    if (Checks.areEqual(pinned, contactConv)) {
                        AppGlobals.clearPin();
                    }

                    // The current conversation is cleared first. The list panel is then shown and
                    // reloaded, so the left or removed conversation is no longer open.
                    AppGlobals.setCurrentConversation(null);

                    mainActivity.showListPanel();
                    mainActivity.refreshConversations();
                }
                Throwable throwable1 = Result.exceptionOrNull(result1.value);
                if (throwable1 != null) {
                    String errMsg = throwable1.getMessage();
                    if (errMsg == null) {
                        errMsg = NetworkUtil.formatTemplate("net.failed");
                    }
                    mainActivity.showToast(errMsg);
                }
                return unit;

            case 3:
                Result result2 = (Result) p1;
                MainActivity mainActivity2 = (MainActivity) this.context;
                // The flag is reset before the result is checked. This lets the friend dialog open
                // again whether the request succeeded or failed.
                mainActivity2.friendDialogShown = false;
                Object res2 = result2.value;
                if (!(res2 instanceof Failure)) {

                    JSONObject json2 = (JSONObject) res2;
                    if (this.flag) {

                        String msg = NetworkUtil.formatTemplate(
                            "friend.now_friends",
                            new Pair("name", (String) this.target)
                        );
                        mainActivity2.showToast(msg);
                    }
                }
                Throwable throwable2 = Result.exceptionOrNull(result2.value);
                if (throwable2 != null) {
                    String errMsg2 = throwable2.getMessage();
                    if (errMsg2 == null) {
                        errMsg2 = NetworkUtil.formatTemplate("net.failed");
                    }
                    mainActivity2.showToast(errMsg2);
                }
                // The reload runs after both success and failure, unlike kind 2, which reloads
                // only on success.
                mainActivity2.refreshConversations();
                return unit;

            default:
                Result result3 = (Result) p1;
                Activity activityRef = (Activity) this.context;
                // If the activity is no longer alive, nothing runs, including the Action in
                // target.
                if (ViewHelpers.isActivityAlive(activityRef)) {
                    Object res3 = result3.value;
                    boolean approve = this.flag;

                    if (!(res3 instanceof Failure)) {

                        JSONObject json3 = (JSONObject) res3;
                        if (approve) {
                            String msg = NetworkUtil.formatTemplate("hwdev.accepted");
                            DeviceDialogs.showToast(activityRef, msg);
                        }
                    }
                    Throwable throwable3 = Result.exceptionOrNull(result3.value);
                    if (throwable3 != null) {
                        if (throwable3 instanceof ApiException) {
                            apiException = (ApiException) throwable3;
                        }
                        // An ApiException with code 404 shows the "hwdev.req_gone" toast. Code
                        // 500, or any other exception type (apiException stays null), goes to
                        // showError instead.
                        if (apiException == null || apiException.code != 404) {
                            DeviceDialogs.showError(activityRef, throwable3);
                        } else {
                            String goneMsg = NetworkUtil.formatTemplate("hwdev.req_gone");
                            DeviceDialogs.showToast(activityRef, goneMsg);
                        }
                    }
                    // The Action runs after either outcome, as long as the activity was alive.
                    Action action = (Action) this.target;
                    action.run();
                }
                return unit;
        }
    }
}
