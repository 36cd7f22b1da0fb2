/*
 * Handles the login screen's callbacks, chosen by kind: two styling passes for layouts, the
 * send-code and login click handlers, and the two result handlers those clicks start. Kind 3 runs
 * ServerEventTask and passes its Outcome to a new handler of kind 5, which falls to default; kind
 * 4 runs ApiRequestCall and passes its Outcome to kind 1. Every view field read from the activity
 * must already be set, or the matching branch throws naming the missing field.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

import app.broadcast.Colors;
import app.core.Done;
import app.core.FailedOutcome;
import app.core.Outcome;
import app.intrinsics.Checks;
import app.net.http.NetworkUtil;
import app.text.TextUtils2;

import xin.ymgymg.ptt.LoginActivity;
import xin.ymgymg.ptt.MainActivity;
import xin.ymgymg.ptt.R;

// Callbacks of the login screen: layout styling, sending the code and logging in, chosen by kind.
public final class LoginStepHandler implements Function1 {
    /**
     * 0 and 2 style layouts, 3 and 4 are click handlers, 1 and every other value handle request
     * results.
     */
    public final int kind;
    public final LoginActivity activity;

    public LoginStepHandler(LoginActivity loginActivity, int i) {
        this.kind = i;
        this.activity = loginActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                LinearLayout linearLayout = (LinearLayout) obj;
                Checks.checkNotNullParameter("$this$vbox", linearLayout);
                linearLayout.setGravity(1);
                linearLayout.setBackgroundColor(ViewHelpers.getThemeColor(this.activity, R.color.surface));
                return Done.INSTANCE;
            case 1:
                Outcome result = (Outcome) obj;
                // Success path: the response must hold "token" and a "user" object; a missing key
                // throws JSONException, which is rethrown unchanged out of invoke.
                if (!(result.value instanceof FailedOutcome)) {
                    try {
                        JSONObject jSONObject = (JSONObject) result.value;
                        String string = jSONObject.getString("token");
                        SharedPreferences sharedPreferences = HeadsetAudio.sp;
                        if (sharedPreferences != null) {
                            // Both values are written with apply, so the writes finish in the
                            // background; HeadsetAudio.sp must be set or this branch throws.
                            sharedPreferences.edit().putString("token", string).apply();
                            String string2 = jSONObject.getJSONObject("user").toString();
                            SharedPreferences sharedPreferences2 = HeadsetAudio.sp;
                            if (sharedPreferences2 != null) {
                                sharedPreferences2.edit().putString("me", string2).apply();
                                // MainActivity is started only after both the token and the user
                                // JSON are stored, and finish removes the login screen from the
                                // back stack.
                                this.activity.startActivity(new Intent(this.activity, (Class<?>) MainActivity.class));
                                this.activity.finish();
                            } else {
                                Checks.throwUninitializedPropertyAccessException("sp");
                                throw null;
                            }
                        } else {
                            Checks.throwUninitializedPropertyAccessException("sp");
                            throw null;
                        }
                    } catch (JSONException e) {
                        throw sneakyThrow(e);
                    }
                }
                // On a failed outcome its exception message is shown in the message view; the text
                // color is whatever an earlier branch left.
                Throwable error = Outcome.exceptionOrNull(result.value);
                if (error != null) {
                    TextView textView = this.activity.messageView;
                    if (textView != null) {
                        textView.setText(error.getMessage());
                    } else {
                        Checks.throwUninitializedPropertyAccessException("msg");
                        throw null;
                    }
                }
                return Done.INSTANCE;
            case 2:
                LinearLayout linearLayout2 = (LinearLayout) obj;
                Checks.checkNotNullParameter("$this$vbox", linearLayout2);
                // Rounded background with radius 14 and a border in the theme's border color.
                linearLayout2.setBackground(ViewHelpers.createRoundedDrawable(this.activity, ViewHelpers.getThemeColor(this.activity, R.color.dialog_bg), 14, ViewHelpers.getThemeColor(this.activity, R.color.border)));
                return Done.INSTANCE;
            case 3:
                View view = (View) obj;
                Checks.checkNotNullParameter("it", view);
                EditText editText = this.activity.phoneInput;
                if (editText == null) {
                    Checks.throwUninitializedPropertyAccessException("phone");
                    throw null;
                }
                String strTextOf = TextUtils2.textOf(editText);
                TextView textView2 = this.activity.messageView;
                if (textView2 == null) {
                    Checks.throwUninitializedPropertyAccessException("msg");
                    throw null;
                }
                // The message color is reset to the danger color and the text cleared before the
                // request, so a new error shows in red and no earlier message remains.
                textView2.setTextColor(Colors.getColor(this.activity, R.color.danger));
                TextView textView3 = this.activity.messageView;
                if (textView3 == null) {
                    Checks.throwUninitializedPropertyAccessException("msg");
                    throw null;
                }
                textView3.setText("");
                // Nothing is sent unless checkAgreed passes; the send button is disabled until the
                // default branch handles the result, which enables it again only on failure.
                if (this.activity.checkAgreed()) {
                    View view2 = this.activity.sendButton;
                    if (view2 != null) {
                        view2.setEnabled(false);
                        AppExecutors.runAsync(new ServerEventTask(strTextOf, 7), new LoginStepHandler(this.activity, 5));
                    } else {
                        Checks.throwUninitializedPropertyAccessException("sendBtn");
                        throw null;
                    }
                }
                return Done.INSTANCE;
            case 4:
                View view3 = (View) obj;
                Checks.checkNotNullParameter("it", view3);
                EditText editText2 = this.activity.phoneInput;
                if (editText2 == null) {
                    Checks.throwUninitializedPropertyAccessException("phone");
                    throw null;
                }
                String strTextOf2 = TextUtils2.textOf(editText2);
                EditText editText3 = this.activity.codeInput;
                if (editText3 == null) {
                    Checks.throwUninitializedPropertyAccessException("code");
                    throw null;
                }
                String strTextOf3 = TextUtils2.textOf(editText3);
                // Both fields are required: with an empty phone or code the need-both message is
                // shown and no request is sent.
                if (strTextOf2.length() == 0 || strTextOf3.length() == 0) {
                    TextView textView4 = this.activity.messageView;
                    if (textView4 != null) {
                        textView4.setText(NetworkUtil.tr("login.need_both"));
                    } else {
                        Checks.throwUninitializedPropertyAccessException("msg");
                        throw null;
                    }
                } else if (this.activity.checkAgreed()) {
                    AppExecutors.runAsync(new ApiRequestCall(strTextOf2, strTextOf3, 3), new LoginStepHandler(this.activity, 1));
                }
                return Done.INSTANCE;
            default:
                Outcome result2 = (Outcome) obj;
                if (!(result2.value instanceof FailedOutcome)) {
                    JSONObject jSONObject2 = (JSONObject) result2.value;
                    TextView textView5 = this.activity.messageView;
                    if (textView5 == null) {
                        Checks.throwUninitializedPropertyAccessException("msg");
                        throw null;
                    }
                    textView5.setTextColor(Colors.getColor(this.activity, R.color.ok));
                    TextView textView6 = this.activity.messageView;
                    if (textView6 == null) {
                        Checks.throwUninitializedPropertyAccessException("msg");
                        throw null;
                    }
                    textView6.setText(NetworkUtil.tr("login.code_sent"));
                    // optString gives "" for a missing key, so an absent dev_code becomes null and
                    // the code field is left untouched; a non-empty one is typed into the code
                    // field and the dev-code message replaces the code-sent text.
                    String strOptString = jSONObject2.optString("dev_code");
                    Checks.checkNotNull(strOptString);
                    if (strOptString.length() <= 0) {
                        strOptString = null;
                    }
                    if (strOptString != null) {
                        EditText editText4 = this.activity.codeInput;
                        if (editText4 == null) {
                            Checks.throwUninitializedPropertyAccessException("code");
                            throw null;
                        }
                        editText4.setText(strOptString);
                        TextView textView7 = this.activity.messageView;
                        if (textView7 == null) {
                            Checks.throwUninitializedPropertyAccessException("msg");
                            throw null;
                        }
                        textView7.setText(NetworkUtil.tr("login.dev_code"));
                    }
                    LoginActivity loginActivity = this.activity;
                    // The countdown starts on each successful send and is kept on the activity,
                    // and focus moves to the code field for entry.
                    loginActivity.countDownTimer = new ActionCountdownTimer(loginActivity).start();
                    EditText editText5 = this.activity.codeInput;
                    if (editText5 == null) {
                        Checks.throwUninitializedPropertyAccessException("code");
                        throw null;
                    }
                    editText5.requestFocus();
                }
                Throwable error2 = Outcome.exceptionOrNull(result2.value);
                if (error2 != null) {
                    // A failed send re-enables the send button kind 3 disabled, then shows the
                    // error message.
                    View view4 = this.activity.sendButton;
                    if (view4 == null) {
                        Checks.throwUninitializedPropertyAccessException("sendBtn");
                        throw null;
                    }
                    view4.setEnabled(true);
                    TextView textView8 = this.activity.messageView;
                    if (textView8 != null) {
                        textView8.setText(error2.getMessage());
                    } else {
                        Checks.throwUninitializedPropertyAccessException("msg");
                        throw null;
                    }
                }
                return Done.INSTANCE;
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
