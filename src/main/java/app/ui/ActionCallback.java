/*
 * One Function1 serves several MainActivity callbacks, and the mode fixed at construction picks
 * which. Modes 0 and 1 handle the JSON reply of a group join and of a friend add. Mode 2 opens the
 * add-friend dialog on a click, and 3, 4 and the default style a box. Mode 5 opens a conversation,
 * and mode 6 clears the pin and talk target that point at a given conversation. Every branch
 * returns k1.g.a, and any throwable, including JSONException from getJSONObject, leaves invoke
 * unwrapped through rethrowUnchecked.
 */
package app.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import app.net.http.NetworkUtil;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import xin.ymgymg.ptt.MainActivity;
import xin.ymgymg.ptt.R;

public final class ActionCallback implements Function1 {
    /**
     * Selects the branch in invoke; any value other than 0 to 6 takes the default title-bar
     * styling.
     */
    public final int mode;
    public final MainActivity activity;

    public ActionCallback(MainActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        try {
            switch (this.mode) {
                case 0: {
                    k1.c_2 result = (k1.c_2) obj;
                    int requestCode = MainActivity.REQUEST_CODE;
                    MainActivity mainActivity = this.activity;
                    // When value is a k1.b_2 the success steps are skipped; any other value is
                    // cast straight to JSONObject, so the caller must pass one.
                    Object value = result.a;
                    if (!(value instanceof k1.b_2)) {
                        // getJSONObject throws JSONException when the reply has no group object,
                        // and that leaves through the catch below unwrapped.
                        JSONObject group = ((JSONObject) value).getJSONObject("group");
                        mainActivity.showToast(NetworkUtil.formatTemplate("group.joined", new k1.a_2[]{new k1.a_2("name", group.optString("name"))}));
                        mainActivity.refreshConversations();
                        String conv = group.optString("conv");
                        x1.e_2.d("optString(...)", conv);
                        mainActivity.openGroupById(conv);
                    }
                    // Runs independently of the branch above: whenever k1.c_2.a yields a
                    // throwable, its message is toasted, or the localized group.join_failed text
                    // if it has none.
                    Throwable error = k1.c_2.a(result.a);
                    if (error != null) {
                        String message = error.getMessage();
                        if (message == null) {
                            message = NetworkUtil.formatTemplate("group.join_failed");
                        }
                        mainActivity.showToast(message);
                    }
                    return k1.g.a;
                }
                case 1: {
                    k1.c_2 result = (k1.c_2) obj;
                    int requestCode = MainActivity.REQUEST_CODE;
                    MainActivity mainActivity = this.activity;
                    Object value = result.a;
                    if (!(value instanceof k1.b_2)) {
                        JSONObject response = (JSONObject) value;
                        // When ViewHelpers.isActivityAlive returns false no dialog or toast for
                        // success is shown, but the error check below still runs.
                        if (ViewHelpers.isActivityAlive(mainActivity)) {
                            // status picks the outcome: pending shows a dialog about the device,
                            // and sent shows a dialog that the request went out. Any other value,
                            // including the empty string optString returns for a missing key, is
                            // taken as added at once and needs a friend object.
                            String status = response.optString("status");
                            if (x1.e_2.a(status, "pending")) {
                                E.k_2 alertBuilder = new E.k_2(mainActivity);
                                String title = NetworkUtil.formatTemplate("friend.add");
                                e.b_2 alertParams = (e.b_2) alertBuilder.c;
                                alertParams.d = title;
                                alertParams.f = NetworkUtil.formatTemplate("friend.device_pending", new k1.a_2[]{new k1.a_2("name", response.optString("name"))});
                                alertBuilder.l(NetworkUtil.formatTemplate("dlg.ok"), null);
                                alertBuilder.m();
                            } else if (x1.e_2.a(status, "sent")) {
                                E.k_2 alertBuilder = new E.k_2(mainActivity);
                                String title = NetworkUtil.formatTemplate("friend.add");
                                e.b_2 alertParams = (e.b_2) alertBuilder.c;
                                alertParams.d = title;
                                List languages = LanguageManager.languages;
                                // Unlike the pending branch, the name here goes through
                                // LanguageManager.localizeUserName before it is formatted.
                                alertParams.f = NetworkUtil.formatTemplate("friend.request_sent", new k1.a_2[]{new k1.a_2("name", LanguageManager.localizeUserName(response.optString("name")))});
                                alertBuilder.l(NetworkUtil.formatTemplate("dlg.ok"), null);
                                alertBuilder.m();
                            } else {
                                // A reply without a friend object throws JSONException here.
                                JSONObject friend = response.getJSONObject("friend");
                                List languages = LanguageManager.languages;
                                mainActivity.showToast(NetworkUtil.formatTemplate("friend.added", new k1.a_2[]{new k1.a_2("name", LanguageManager.localizeUserName(friend.optString("name")))}));
                                mainActivity.refreshConversations();
                                String conv = friend.optString("conv");
                                x1.e_2.d("optString(...)", conv);
                                mainActivity.openGroupById(conv);
                            }
                        }
                    }
                    Throwable error = k1.c_2.a(result.a);
                    if (error != null) {
                        String message = error.getMessage();
                        if (message == null) {
                            message = NetworkUtil.formatTemplate("friend.add_failed");
                        }
                        mainActivity.showToast(message);
                    }
                    return k1.g.a;
                }
                case 2: {
                    View view = (View) obj;
                    int requestCode = MainActivity.REQUEST_CODE;
                    x1.e_2.e("it", view);
                    this.activity.showAddFriendDialog();
                    return k1.g.a;
                }
                case 3: {
                    LinearLayout linearLayout = (LinearLayout) obj;
                    int requestCode = MainActivity.REQUEST_CODE;
                    x1.e_2.e("$this$vbox", linearLayout);
                    linearLayout.setBackground(ViewHelpers.createRoundedDrawable(this.activity, Color.parseColor("#2B2F36"), 10, null));
                    MainActivity mainActivity = this.activity;
                    // Only the top and bottom get 4 dp, converted by ViewHelpers.dpToPx for this
                    // activity; left and right padding are 0.
                    linearLayout.setPadding(0, ViewHelpers.dpToPx(mainActivity, 4), 0, ViewHelpers.dpToPx(mainActivity, 4));
                    return k1.g.a;
                }
                case 4: {
                    LinearLayout linearLayout = (LinearLayout) obj;
                    int requestCode = MainActivity.REQUEST_CODE;
                    x1.e_2.e("$this$hbox", linearLayout);
                    linearLayout.setBackgroundColor(ViewHelpers.getThemeColor(this.activity, 2131034871));
                    linearLayout.setGravity(16);
                    return k1.g.a;
                }
                case 5: {
                    String conv = (String) obj;
                    int requestCode = MainActivity.REQUEST_CODE;
                    x1.e_2.e("conv", conv);
                    this.activity.openGroupById(conv);
                    return k1.g.a;
                }
                case 6: {
                    MainActivity mainActivity = this.activity;
                    String conv = (String) obj;
                    int requestCode = MainActivity.REQUEST_CODE;
                    x1.e_2.e("conv", conv);
                    // A null prefs hands "sp" to x1.e_2.h and then throw null raises
                    // NullPointerException, so HeadsetAudio.prefs must be set before this mode
                    // runs.
                    SharedPreferences sharedPreferences = HeadsetAudio.prefs;
                    if (sharedPreferences == null) {
                        x1.e_2.h("sp");
                        throw null;
                    }
                    // The pin is cleared only when the stored pin_conv is this conversation.
                    if (x1.e_2.a(sharedPreferences.getString("pin_conv", null), conv)) {
                        AppGlobals.clearPinned();
                    }
                    Target target = AppGlobals.talkConv;
                    // With no talk target null is compared; when the target is this conversation
                    // it is reset to null and the list panel is shown.
                    if (x1.e_2.a(target != null ? target.conv : null, conv)) {
                        AppGlobals.setTargetConversation(null);
                        mainActivity.showListPanel();
                    }
                    return k1.g.a;
                }
                default: {
                    // Any mode outside 0 to 6 lands here.
                    LinearLayout linearLayout = (LinearLayout) obj;
                    x1.e_2.e("$this$hbox", linearLayout);
                    linearLayout.setId(R.id.title_bar);
                    linearLayout.setBackgroundColor(ViewHelpers.getThemeColor(this.activity, 2131034871));
                    return k1.g.a;
                }
            }
        } catch (Throwable thrown) {
            // throw is written although rethrowUnchecked never returns, so the compiler sees this
            // branch end.
            throw rethrowUnchecked(thrown);
        }
    }

    // Lets checked exceptions such as JSONException pass through unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the same object is thrown as it is, checked or
        // not.
        throw (T) thrown;
    }
}
