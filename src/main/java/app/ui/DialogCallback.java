/*
 * Carries several unrelated callbacks in one Function1, with the branch chosen by kind. The shared
 * fields context, callback, extra and id hold different types in each branch. Kind 4, kind 2, kind
 * 3 and the VoiceStudioActivity case (kind 5) are fixed by their constructors, while the generic
 * Activity constructor takes its kind from the caller. Kinds 0 and 1 drive steps of the biometric
 * confirmation flow, 2 sends feedback text, 3 and 4 handle team actions, and the default branch
 * asks to allow a voice studio request.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import app.net.http.NetworkUtil;
import app.util.TextUtils2;

import xin.ymgymg.ptt.FeedbackActivity;
import xin.ymgymg.ptt.VoiceStudioActivity;
import kotlin.collections.CollectionsKt;

public class DialogCallback implements Function1 {
    public final int kind;
    /**
     * Each constructor stores a different type here; invoke casts it according to kind, so kind
     * and constructor must match.
     */
    public final Object callback;
    public final Object context;
    public final long id;
    public final Object extra;

    public DialogCallback(TeamActions teamActions, long j, JSONObject jSONObject, String str) {
        this.kind = 4;
        this.context = teamActions;
        this.id = j;
        this.callback = jSONObject;
        this.extra = str;
    }

    public DialogCallback(EditText editText, JSONObject jSONObject, FeedbackActivity feedbackActivity, long j) {
        this.kind = 2;
        this.context = editText;
        this.callback = jSONObject;
        this.extra = feedbackActivity;
        this.id = j;
    }

    public DialogCallback(Activity activity, app.functional.Action action, long j, Object obj, int i) {
        this.kind = i;
        this.context = activity;
        this.callback = action;
        this.id = j;
        this.extra = obj;
    }

    public DialogCallback(VoiceStudioActivity voiceStudioActivity, long j, String str, String str2) {
        this.kind = 5;
        this.context = voiceStudioActivity;
        this.id = j;
        this.extra = str;
        this.callback = str2;
    }

    public DialogCallback(TeamActions teamActions, String str, String str2, long j) {
        this.kind = 3;
        this.context = teamActions;
        this.extra = str;
        this.callback = str2;
        this.id = j;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                k1.c_2 result = (k1.c_2) obj;
                Activity activity = (Activity) this.context;
                ApiRequestTask2 onDone = (ApiRequestTask2) this.callback;
                // If the activity has gone, the completion action still runs so the flow does not
                // hang.
                if (!ViewUtils.isAlive(activity)) {
                    onDone.a();
                    return k1.g.a;
                }
                Throwable error = k1.c_2.a(result.a);
                long j = this.id;
                if (error != null) {
                    ApiException apiException = error instanceof ApiException ? (ApiException) error : null;
                    boolean noKey = x1.e_2.a(apiException != null ? apiException.reason : null, "confirm_no_key");
                    AtomicLong sequence = BiometricConfirm.sequence;
                    // On "confirm_no_key", the stored key for id is dropped, but unlike
                    // ApiResultHandler no new key is requested; the message is shown either way.
                    if (noKey) {
                        BiometricConfirm.forgetKey(j);
                    }
                    String message = error.getMessage();
                    if (message == null) {
                        message = NetworkUtil.translate("net.failed");
                    }
                    BiometricConfirm.showMessage(activity, message);
                    onDone.a();
                }
                Object value = result.a;
                // On success, the prompt held in extra is shown with the "confirm.how" text. OK
                // goes to ConfirmOkListener with the server's JSON, and Cancel or back gets
                // onDone.
                if (!(value instanceof k1.b_2)) {
                    JSONObject json = (JSONObject) value;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(NetworkUtil.translate("confirm.title"));
                    String how = NetworkUtil.translate("confirm.how");
                    String prompt = (String) this.extra;
                    builder.setMessage(prompt + "\n\n" + how)
                            .setPositiveButton(NetworkUtil.translate("dlg.ok"), new ConfirmOkListener(activity, j, json, prompt, onDone))
                            .setNegativeButton(NetworkUtil.translate("dlg.cancel"), new DialogActionListener3(2, onDone))
                            .setOnCancelListener(new CancelListener(0, onDone)).show();
                }
                return k1.g.a;
            }
            case 1: {
                k1.c_2 result = (k1.c_2) obj;
                Activity activity = (Activity) this.context;
                app.functional.Action onDone = (app.functional.Action) this.callback;
                if (!ViewUtils.isAlive(activity)) {
                    onDone.a();
                    return k1.g.a;
                }
                Throwable error = k1.c_2.a(result.a);
                AtomicLong sequence = BiometricConfirm.sequence;
                if (error != null) {
                    ApiException apiException = error instanceof ApiException ? (ApiException) error : null;
                    // Only an ApiException supplies its own message; any other failure, or an
                    // ApiException with a null message, shows "confirm.no_lock".
                    String message = apiException != null ? apiException.getMessage() : null;
                    if (message == null) {
                        message = NetworkUtil.translate("confirm.no_lock");
                    }
                    BiometricConfirm.showMessage(activity, message);
                    onDone.a();
                }
                Object value = result.a;
                if (!(value instanceof k1.b_2)) {
                    // The success value is a k1.e_2 whose a, b and c parts are read in turn as the
                    // token string, a flag, and a NamedArray.
                    k1.e_2 triple = (k1.e_2) value;
                    String token = (String) triple.a;
                    boolean booleanValue = (Boolean) triple.b;
                    NamedArray namedArray = (NamedArray) triple.c;
                    app.functional.Action action = (app.functional.Action) this.extra;
                    long j = this.id;
                    // If the flag is true, the work continues in the background:
                    // SettingsValueSupplier(15) runs async, and ConfirmCallback receives its
                    // result. Otherwise startConfirm runs directly, with an empty string as its
                    // fifth argument.
                    if (booleanValue) {
                        x1.e_2.b(token);
                        AppExecutors.runAsync(new SettingsValueSupplier(15), new ConfirmCallback(activity, onDone, j, token, namedArray, action));
                    } else {
                        x1.e_2.b(token);
                        BiometricConfirm.startConfirm(activity, j, token, namedArray, "", onDone, action);
                    }
                }
                return k1.g.a;
            }
            case 2: {
                boolean active = FeedbackActivity.resumed;
                String text = TextUtils2.textOf((EditText) this.context);
                // Empty or blank-trimmed text, as returned by textOf, sends nothing and gives no
                // feedback to the user.
                if (text.length() != 0) {
                    ExecutorService executor = AppExecutors.executor;
                    // The request runs off the main thread; FeedbackCallback2 with code 1 receives
                    // the outcome for this activity and id.
                    AppExecutors.runAsync(new ApiRequestTask(text, (JSONObject) this.callback), new FeedbackCallback2((FeedbackActivity) this.extra, this.id, 1));
                }
                return k1.g.a;
            }
            case 3: {
                k1.c_2 result = (k1.c_2) obj;
                Object value = result.a;
                TeamActions teamActions = (TeamActions) this.context;
                if (!(value instanceof k1.b_2)) {
                    // A "pending" reply shows the pending notice instead of the success toast held
                    // in extra.
                    if (((JSONObject) value).optBoolean("pending")) {
                        ViewUtils.showPending(teamActions.context);
                    } else {
                        teamActions.toast((String) this.extra);
                    }
                    String note = (String) this.callback;
                    if (note != null) {
                        // The note from callback is passed to onFailure even on this success path,
                        // and only when it is non-null.
                        teamActions.onFailure.invoke(note);
                    }
                    teamActions.store.a();
                    long j = this.id;
                    // An id of 0 skips the team refresh.
                    if (j != 0) {
                        teamActions.refreshTeam(j);
                    }
                }
                // The error check runs after the success block; each is guarded separately.
                Throwable error = k1.c_2.a(result.a);
                if (error != null) {
                    ViewUtils.showError(teamActions.context, error);
                }
                return k1.g.a;
            }
            case 4: {
                String text = (String) obj;
                // The task id comes from the JSON's "id", and is 0 when absent. The incoming obj
                // is the text entered earlier.
                long optLong = ((JSONObject) this.callback).optLong("id");
                TeamActions teamActions = (TeamActions) this.context;
                e.g host = teamActions.context;
                if (ViewUtils.isAlive(host)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    ArrayList options = l1.j_2.k0(new k1.a_2[]{new k1.a_2(NetworkUtil.translate("team.due_none"), 0L)});
                    // The "today" option is offered only when timeOfDayMillis(0, 18) is more than
                    // 900000 ms (15 minutes) after now. For example, if that time is 10 minutes
                    // away, the option is left out and the list has three entries instead of four.
                    if (TeamActions.timeOfDayMillis(0, 18) > currentTimeMillis + 900000) {
                        options.add(new k1.a_2(NetworkUtil.translate("team.due_today"), TeamActions.timeOfDayMillis(0, 18)));
                    }
                    options.add(new k1.a_2(NetworkUtil.translate("team.due_tomorrow_noon"), TeamActions.timeOfDayMillis(1, 12)));
                    options.add(new k1.a_2(NetworkUtil.translate("team.due_tomorrow"), TeamActions.timeOfDayMillis(1, 18)));
                    E.k_2 builder = new E.k_2(host);
                    String title = NetworkUtil.translate("team.assign_due");
                    ((e.b_2) builder.c).d = title;
                    // The labels are built in the same order as options, so index i in the dialog
                    // corresponds to options[i]. Both lists are handed to SubmitClickListener.
                    ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(options, 10));
                    int size = options.size();
                    for (int i = 0; i < size; i++) {
                        labels.add((String) ((k1.a_2) options.get(i)).a);
                    }
                    builder.i((CharSequence[]) labels.toArray(new String[0]), new SubmitClickListener(this.id, optLong, text, options, teamActions, (String) this.extra));
                    builder.j(NetworkUtil.translate("dlg.cancel"), null);
                    builder.m();
                }
                return k1.g.a;
            }
            default: {
                // Default branch, reached by the VoiceStudioActivity constructor (kind 5). Here
                // extra is the name and callback is the code, the reverse of the TeamActions kind
                // 3 layout.
                Set set = VoiceStudioActivity.SAMPLE_RATES;
                k1.a_2[] pairs = new k1.a_2[2];
                String name = (String) this.extra;
                x1.e_2.b(name);
                String code = (String) this.callback;
                x1.e_2.b(code);
                VoiceStudioActivity voiceStudioActivity = (VoiceStudioActivity) this.context;
                E.k_2 builder = new E.k_2(voiceStudioActivity);
                String title = NetworkUtil.translate("studio.allow_title");
                e.b_2 params = (e.b_2) builder.c;
                params.d = title;
                pairs[0] = new k1.a_2("name", name);
                pairs[1] = new k1.a_2("code", code);
                // The body template's "name" and "code" placeholders are filled from the pairs
                // built above.
                params.f = NetworkUtil.formatTemplate("studio.allow_body", pairs);
                // Only the Allow button acts: Listener receives the activity, id and code with
                // mode 1, and Cancel has no listener.
                builder.l(NetworkUtil.translate("studio.allow"), new Listener(voiceStudioActivity, this.id, code, 1));
                builder.j(NetworkUtil.translate("dlg.cancel"), null);
                builder.m();
                return k1.g.a;
            }
        }
    }
}
