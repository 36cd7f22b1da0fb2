/*
 * Packs nine callback bodies into one Function1: the branch index given at construction selects a
 * switch case, and the three captured objects mean something different in each case. Branches 0,
 * 1, 5, 6 and the default receive an object whose field a holds either a payload (a JSONObject, or
 * a byte array in branch 5) or a k1.b_2. They act on the payload when it is not a k1.b_2, then
 * check k1.c_2.a for a Throwable. Branches 2, 4 and 7 receive the clicked View and branch 3 a
 * LinearLayout to style. Each path that completes returns k1.g.a, and checked exceptions leave
 * through sneakyThrow.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.List;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import app.functional.Action;
import app.net.http.NetworkUtil;
import app.util.TextUtils2;
import xin.ymgymg.ptt.CallContactsActivity;
import xin.ymgymg.ptt.DiagnosticsActivity;
import xin.ymgymg.ptt.MainActivity;

public final class ActionLambda2 implements Function1 {
    /**
     * Selects the switch case in invoke; any value outside 0 to 7 runs the default case.
     */
    public final int branch;
    /**
     * Usually the host activity; in branch 1 it is the list of pairing values and in branch 7 a
     * ThunkCallable called before the dialog opens.
     */
    public final Object captured;
    /**
     * Branch-specific: for example the Button to re-enable in branch 0, the result callback in
     * branch 1, the recipient in branch 5 or the code shown in the default branch's toast.
     */
    public final Object second;
    /**
     * Branch-specific: for example the JSONObject describing the action in branch 4, the caption
     * in branch 5 or the message toasted on success in branch 6.
     */
    public final Object third;

    /**
     * Callers pass captured, second and third first and the branch index last, which is not the
     * order the fields are declared in.
     */
    public ActionLambda2(Object obj, Object obj2, Object obj3, int i) {
        this.branch = i;
        this.captured = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object result) {
        // The whole body sits in a try so that checked exceptions can leave invoke, which declares
        // none: the UnsupportedEncodingException declared by URLEncoder.encode and the
        // JSONException from getJSONObject or put.
        try {
            // Reused as the error text in branch 5 and as the toast text in the default branch;
            // starting empty means branch 5 shows an empty err value when the exception has no
            // message.
            String caption = "";
            JSONObject jSONObject = null;
            // Both hold the parsed "me" preference in branch 4 and stay null when the stored
            // string is absent or fails to parse.
            Object parsed = null;
            k1.g unit = k1.g.a;
            Object obj = this.second;
            Object obj2 = this.third;
            Object obj3 = this.captured;
            switch (this.branch) {
                case 0:
                    Object result2 = ((k1.c_2) result).a;
                    int requestCode = CallContactsActivity.STABLE;
                    CallContactsActivity callContactsActivity = (CallContactsActivity) obj3;
                    // Nothing happens once the activity is no longer alive, so a result arriving
                    // after the screen is gone touches neither its views nor its dialog.
                    if (!ViewHelpers.isActivityAlive(callContactsActivity)) {
                        return unit;
                    }
                    ((Button) obj).setEnabled(true);
                    // Success closes the dialog held in third, confirms with the "call.saved"
                    // toast and reloads the contact list.
                    if (!(result2 instanceof k1.b_2)) {
                        e.e_2 alertDialog2 = (e.e_2) obj2;
                        JSONObject it = (JSONObject) result2;
                        alertDialog2.dismiss();
                        callContactsActivity.showToast(NetworkUtil.formatTemplate("call.saved"));
                        callContactsActivity.fetchContacts();
                    }
                    Object result3 = ((k1.c_2) result).a;
                    // A non-null Throwable marks the failure path; on success it is null and the
                    // branch returns here.
                    Throwable exceptionOrNull = k1.c_2.a(result3);
                    if (exceptionOrNull == null) {
                        return unit;
                    }
                    e.e_2 alertDialog3 = (e.e_2) obj2;
                    callContactsActivity.handleError(exceptionOrNull);
                    ApiException apiException = exceptionOrNull instanceof ApiException ? (ApiException) exceptionOrNull : null;
                    // Only the reason "contact_not_found" also closes the dialog and reloads the
                    // list, as success does; any other error leaves the dialog open after
                    // handleError.
                    if (!x1.e_2.a(apiException != null ? apiException.reason : null, "contact_not_found")) {
                        return unit;
                    }
                    alertDialog3.dismiss();
                    callContactsActivity.fetchContacts();
                    return unit;
                case 1:
                    Object result4 = ((k1.c_2) result).a;
                    // The callback in second gets null after a successful pairing and a message
                    // text in every other outcome.
                    DevScreenAction onSuccess = (DevScreenAction) obj;
                    if (!(result4 instanceof k1.b_2)) {
                        List list = (List) obj3;
                        // The response's "bridge_pub" must match element 5 of the list in
                        // captured, so the list needs at least six elements; on a mismatch the
                        // callback gets the "dev.bad_qr" text and nothing is stored.
                        if (!x1.e_2.a(((JSONObject) result4).optString("bridge_pub"), list.get(5))) {
                            onSuccess.invoke(NetworkUtil.formatTemplate("dev.bad_qr"));
                            break;
                        } else {
                            String str = (String) list.get(3);
                            x1.e_2.e("v", str);
                            // Each write needs HeadsetAudio.sp to be set; when it is null the code
                            // calls x1.e_2.h and then reaches throw null, which raises a
                            // NullPointerException.
                            SharedPreferences sharedPreferences = HeadsetAudio.sp;
                            if (sharedPreferences == null) {
                                x1.e_2.h("sp");
                                throw null;
                            }
                            // Element 3 is stored as "dev_bridge_id" and element 5 as
                            // "dev_bridge_pub"; fields b and c of the E.c_2 in third are stored as
                            // "dev_priv" and "dev_pub".
                            sharedPreferences.edit().putString("dev_bridge_id", str).apply();
                            String bridgePub = (String) list.get(5);
                            x1.e_2.e("v", bridgePub);
                            SharedPreferences sharedPreferences2 = HeadsetAudio.sp;
                            if (sharedPreferences2 == null) {
                                x1.e_2.h("sp");
                                throw null;
                            }
                            TextUtils2.putString(sharedPreferences2, "dev_bridge_pub", bridgePub);
                            E.c_2 keyPair = (E.c_2) obj2;
                            SharedPreferences sharedPreferences3 = HeadsetAudio.sp;
                            if (sharedPreferences3 == null) {
                                x1.e_2.h("sp");
                                throw null;
                            }
                            TextUtils2.putString(sharedPreferences3, "dev_priv", (String) keyPair.b);
                            SharedPreferences sharedPreferences4 = HeadsetAudio.sp;
                            if (sharedPreferences4 == null) {
                                x1.e_2.h("sp");
                                throw null;
                            }
                            TextUtils2.putString(sharedPreferences4, "dev_pub", (String) keyPair.c);
                            SharedPreferences sharedPreferences5 = HeadsetAudio.sp;
                            if (sharedPreferences5 == null) {
                                x1.e_2.h("sp");
                                throw null;
                            }
                            // The session entry is blanked, the DevBridge cache emptied and its
                            // state set to OFF before the callback hears of success.
                            TextUtils2.putString(sharedPreferences5, "dev_session", "");
                            DevBridge.cache.clear();
                            DevBridge.state = ConnectionState2.OFF;
                            onSuccess.invoke(null);
                        }
                    }
                    // On failure the callback gets the exception message, or the "net.failed" text
                    // when the message is null.
                    Throwable exceptionOrNull2 = k1.c_2.a(((k1.c_2) result).a);
                    if (exceptionOrNull2 != null) {
                        String message = exceptionOrNull2.getMessage();
                        onSuccess.invoke(message == null ? NetworkUtil.formatTemplate("net.failed") : message);
                        break;
                    }
                    break;
                case 2:
                    int requestCode2 = DiagnosticsActivity.NO_FLAGS;
                    x1.e_2.e("it", (View) result);
                    DiagnosticsActivity diagnosticsActivity = (DiagnosticsActivity) obj3;
                    // The confirmation text names the item in second: field d gets the
                    // "agents.revoke" title and field f the confirm text with "name" filled in.
                    E.k_2 alertBuilder = new E.k_2(diagnosticsActivity);
                    String title = NetworkUtil.formatTemplate("agents.revoke");
                    e.b_2 alertParams = (e.b_2) alertBuilder.c;
                    alertParams.d = title;
                    alertParams.f = NetworkUtil.formatTemplate("agents.revoke_confirm", new k1.a_2("name", (String) obj));
                    // The confirm button carries third, the value 5 and the activity into a
                    // DialogActionListener; the cancel button gets no listener.
                    alertBuilder.l(NetworkUtil.formatTemplate("agents.revoke"), new DialogActionListener((String) obj2, 5, diagnosticsActivity));
                    alertBuilder.j(NetworkUtil.formatTemplate("dlg.cancel"), null);
                    alertBuilder.m();
                    break;
                case 3:
                    LinearLayout vboxView = (LinearLayout) result;
                    int requestCode3 = DiagnosticsActivity.NO_FLAGS;
                    x1.e_2.e("$this$vbox", vboxView);
                    VoiceModel voiceModel = ((VoiceParams) obj).model;
                    // This is an identity comparison: the first colour resource is used only when
                    // the params' model is the very object held in third, otherwise the second.
                    int themeColor = voiceModel == ((VoiceModel) obj2) ? 2131034140 : 2131034871;
                    DiagnosticsActivity diagnosticsActivity2 = (DiagnosticsActivity) obj3;
                    vboxView.setBackground(ViewHelpers.roundedBackground(diagnosticsActivity2, ViewHelpers.getColor(diagnosticsActivity2, themeColor), 10, ViewHelpers.getColor(diagnosticsActivity2, 2131034212)));
                    break;
                case 4:
                    int requestCode4 = MainActivity.REQUEST_CODE;
                    x1.e_2.e("it", (View) result);
                    MainActivity mainActivity = (MainActivity) obj3;
                    JSONObject jSONObject2 = (JSONObject) obj2;
                    // optString yields an empty string when the action has no "id".
                    String optString = jSONObject2.optString("id");
                    // Actions with a "confirm" key go through BiometricConfirm; every other action
                    // is a plain card reply.
                    if (jSONObject2.has("confirm")) {
                        MsgItem msgItem = (MsgItem) obj;
                        AgentActionCallback agentActionCallback = new AgentActionCallback(mainActivity, msgItem, optString, 1);
                        // A zero from checkRateLimit skips the whole confirmation path, so this
                        // click then does nothing visible; any other value is passed on inside the
                        // ApiRequestTask2.
                        long checkRateLimit = BiometricConfirm.checkRateLimit(mainActivity);
                        if (checkRateLimit != 0) {
                            SharedPreferences sharedPreferences6 = HeadsetAudio.sp;
                            if (sharedPreferences6 == null) {
                                x1.e_2.h("sp");
                                throw null;
                            }
                            // The stored "me" JSON supplies the user id; if it is absent or cannot
                            // be parsed, the id used is 0.
                            String string = sharedPreferences6.getString("me", null);
                            if (string != null) {
                                Object parsedMe;
                                try {
                                    // A parse failure is wrapped in a k1.b_2 instead of being
                                    // thrown, so bad stored data falls through to id 0.
                                    parsedMe = new JSONObject(string);
                                } catch (Throwable th) {
                                    parsedMe = new k1.b_2(th);
                                }
                                if (!(parsedMe instanceof k1.b_2)) {
                                    parsed = parsedMe;
                                }
                                jSONObject = (JSONObject) parsed;
                                parsed = jSONObject;
                            }
                            long optLong = parsed == null ? 0L : jSONObject.optLong("id", 0L);
                            ApiRequestTask2 apiRequestTask2 = new ApiRequestTask2(1, checkRateLimit);
                            // With a key already present for this id the confirmation is submitted
                            // directly; otherwise the enrol dialog is shown and handed a
                            // BackgroundCall built from the same activity, message, action,
                            // callback and task.
                            if (BiometricConfirm.hasKey(optLong)) {
                                BiometricConfirm.submitConfirmation(mainActivity, msgItem, jSONObject2, agentActionCallback, false, apiRequestTask2);
                            } else {
                                BiometricConfirm.showEnrollDialog(mainActivity, optLong, apiRequestTask2, new BackgroundCall(mainActivity, msgItem, jSONObject2, agentActionCallback, apiRequestTask2, 0));
                            }
                        }
                    } else {
                        String optString2 = jSONObject2.optString("reply");
                        x1.e_2.d("optString(...)", optString2);
                        // An empty "reply" sends the card reply at once with empty text; a
                        // non-empty one opens an input dialog whose edit field is built from that
                        // text.
                        if (optString2.length() == 0) {
                            x1.e_2.b(optString);
                            mainActivity.sendCardReply((MsgItem) obj, optString, "", null);
                        } else {
                            String optString3 = jSONObject2.optString("reply");
                            x1.e_2.d("optString(...)", optString3);
                            EditText editText = ViewHelpers.createHintEditText(mainActivity, optString3, false, 500);
                            // These two calls make the field multi-line and at least two lines
                            // tall.
                            editText.setSingleLine(false);
                            editText.setMinLines(2);
                            E.k_2 alertBuilder2 = new E.k_2(mainActivity);
                            String label = jSONObject2.optString("label");
                            e.b_2 alertParams2 = (e.b_2) alertBuilder2.c;
                            alertParams2.d = label;
                            LinearLayout vbox = ViewHelpers.createDefaultVerticalLayout(mainActivity, 20, null, 2);
                            ViewHelpers.addChildView(vbox, editText, null);
                            alertParams2.s = vbox;
                            // Send hands the field, activity, message item and action id to
                            // InputDialogClick; cancel has no listener.
                            alertBuilder2.l(NetworkUtil.formatTemplate("card.reply_send"), new InputDialogClick(editText, mainActivity, (MsgItem) obj, optString));
                            alertBuilder2.j(NetworkUtil.formatTemplate("dlg.cancel"), null);
                            alertBuilder2.m();
                        }
                    }
                    break;
                case 5:
                    Object result5 = ((k1.c_2) result).a;
                    int requestCode5 = MainActivity.REQUEST_CODE;
                    // Failure re-enables the textPic view and toasts "msg.send_failed" with the
                    // exception text as "err".
                    Throwable exceptionOrNull3 = k1.c_2.a(result5);
                    MainActivity mainActivity2 = (MainActivity) obj3;
                    if (exceptionOrNull3 != null) {
                        TextView textView = mainActivity2.textPic;
                        if (textView == null) {
                            x1.e_2.h("textPic");
                            throw null;
                        }
                        textView.setEnabled(true);
                        String message2 = exceptionOrNull3.getMessage();
                        if (message2 != null) {
                            caption = message2;
                        }
                        mainActivity2.showToast(NetworkUtil.formatTemplate("msg.send_failed", new k1.a_2("err", caption)));
                    }
                    // On success the payload is a byte array that is sent in the background
                    // together with a query string.
                    if (!(result5 instanceof k1.b_2)) {
                        byte[] bArr = (byte[]) result5;
                        Context appContext = PttEngine.appContext;
                        String captionText = (String) obj2;
                        TaskCallback taskCallback = new TaskCallback(mainActivity2, 3, captionText);
                        String recipient = (String) obj;
                        x1.e_2.e("jpeg", bArr);
                        x1.e_2.e("caption", captionText);
                        // Recipient and caption are URL-encoded as UTF-8, the caption after going
                        // through D1.h_2.X0 with 200; an empty caption adds nothing, so recipient
                        // "a b" with no caption gives the parts "to=", "a+b" and "".
                        String query = TextUtils2.concat3("to=", URLEncoder.encode(recipient, "UTF-8"),
                                captionText.length() > 0
                                ? TextUtils2.concat("&caption=", URLEncoder.encode(D1.h_2.X0(captionText, 200), "UTF-8")) : "");
                        // ActionTask2 gets the query and the bytes and is paired with a
                        // CallbackRouter that wraps the TaskCallback holding the caption.
                        AppExecutors.runAsync(new ActionTask2(query, bArr), new CallbackRouter(11, taskCallback));
                        break;
                    }
                    break;
                case 6:
                    Object result6 = ((k1.c_2) result).a;
                    Activity activity = (Activity) obj3;
                    // Everything is skipped if the activity has gone, including the final Action.
                    if (!ViewHelpers.isActivityAlive(activity)) {
                        return unit;
                    }
                    D1.g pattern = DeviceDialogs.pattern;
                    // Success toasts the text held in third; failure goes to
                    // DeviceDialogs.showError.
                    if (!(result6 instanceof k1.b_2)) {
                        JSONObject it2 = (JSONObject) result6;
                        DeviceDialogs.showToast(activity, (String) obj2);
                    }
                    Throwable exceptionOrNull4 = k1.c_2.a(((k1.c_2) result).a);
                    if (exceptionOrNull4 != null) {
                        DeviceDialogs.showError(activity, exceptionOrNull4);
                    }
                    ((Action) obj).run();
                    return unit;
                case 7:
                    x1.e_2.e("it", (View) result);
                    ((ThunkCallable) obj3).call();
                    D1.g pattern2 = DeviceDialogs.pattern;
                    JSONObject jSONObject3 = (JSONObject) obj2;
                    String optString4 = jSONObject3.optString("id");
                    // The "model" value, read through TextUtils2.checkedOptString, goes to
                    // DeviceDialogs.modelName for the "name" in the confirm text.
                    String optString5 = TextUtils2.checkedOptString(optString4, "optString(...)", jSONObject3, "model", "optString(...)");
                    String modelName = DeviceDialogs.modelName(optString5);
                    Activity activity2 = (Activity) obj;
                    // Confirming hands id, model and activity to DialogClickListener2; the cancel
                    // button has a null listener, so it only closes the dialog.
                    new AlertDialog.Builder(activity2).setTitle(NetworkUtil.formatTemplate("hwdev.to_own")).setMessage(NetworkUtil.formatTemplate("hwdev.to_own_confirm", new k1.a_2("name", modelName))).setPositiveButton(NetworkUtil.formatTemplate("hwdev.to_own"), new DialogClickListener2(optString4, optString5, activity2)).setNegativeButton(NetworkUtil.formatTemplate("dlg.cancel"), null).show();
                    break;
                default:
                    Object result7 = ((k1.c_2) result).a;
                    Activity activity3 = (Activity) obj3;
                    if (!ViewHelpers.isActivityAlive(activity3)) {
                        return unit;
                    }
                    // Success copies the code from the response's user object into the saved "me"
                    // JSON, which is started fresh when missing or unparseable.
                    if (!(result7 instanceof k1.b_2)) {
                        JSONObject json = (JSONObject) result7;
                        JSONObject jSONObject4 = null;
                        SharedPreferences sharedPreferences7 = HeadsetAudio.sp;
                        if (sharedPreferences7 == null) {
                            x1.e_2.h("sp");
                            throw null;
                        }
                        String string2 = sharedPreferences7.getString("me", null);
                        if (string2 != null) {
                            Object parsedMe2;
                            try {
                                parsedMe2 = new JSONObject(string2);
                            } catch (Throwable th2) {
                                parsedMe2 = new k1.b_2(th2);
                            }
                            jSONObject4 = (JSONObject) (parsedMe2 instanceof k1.b_2 ? null : parsedMe2);
                        }
                        if (jSONObject4 == null) {
                            jSONObject4 = new JSONObject();
                        }
                        // For example, a stored {"id":7} and a response user code "AB12" save
                        // {"id":7,"code":"AB12"}; a response without a "user" object makes
                        // getJSONObject throw a JSONException, which leaves through sneakyThrow
                        // before anything is saved.
                        String string3 = jSONObject4.put("code", json.getJSONObject("user").optString("code")).toString();
                        SharedPreferences sharedPreferences8 = HeadsetAudio.sp;
                        if (sharedPreferences8 == null) {
                            x1.e_2.h("sp");
                            throw null;
                        }
                        sharedPreferences8.edit().putString("me", string3).apply();
                        String formatTemplate2 = NetworkUtil.formatTemplate("code.saved", new k1.a_2("code", (String) obj));
                        // Duration 1 is Toast.LENGTH_LONG; the toast shows the code passed in
                        // second, not the one read from the response.
                        Toast.makeText(activity3, formatTemplate2, 1).show();
                        ((ThunkCallable) obj2).call();
                    }
                    Throwable exceptionOrNull5 = k1.c_2.a(((k1.c_2) result).a);
                    if (exceptionOrNull5 == null) {
                        return unit;
                    }
                    ApiException apiException2 = exceptionOrNull5 instanceof ApiException ? (ApiException) exceptionOrNull5 : null;
                    // The reason "code_too_soon" gets its own message; other failures show the
                    // exception message, or "net.failed" when it is null.
                    if (x1.e_2.a(apiException2 != null ? apiException2.reason : null, "code_too_soon")) {
                        caption = NetworkUtil.formatTemplate("code.too_soon");
                    } else {
                        String message3 = exceptionOrNull5.getMessage();
                        caption = message3 == null ? NetworkUtil.formatTemplate("net.failed") : message3;
                    }
                    Toast.makeText(activity3, caption, 1).show();
                    break;
            }
            return unit;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure leaves the cast to T unchecked, so the original throwable is thrown unchanged;
        // the RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
