/*
 * Two callbacks for the feedback screen share this Function1, chosen by mode. Any mode other than
 * 0 takes the result of loading the user's feedback items and rebuilds the activity's
 * repliesLayout: one card per item with date, status, text, file count and message bubbles, plus,
 * unless the item is closed, a follow-up field with a send button. Each card's layout is created
 * with a mode-0 instance of this class, which paints that card's rounded background in a highlight
 * colour when the item is unread. The boolean field therefore means the card highlight in mode 0
 * and "scroll to the list afterwards" in the other mode.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.http.NetworkUtil;
import app.util.TextUtils2;
import xin.ymgymg.ptt.FeedbackActivity;

public final class FeedbackListLambda implements Function1 {
    public final FeedbackActivity activity;
    public final boolean unread;
    public final int mode;

    public FeedbackListLambda(FeedbackActivity feedbackActivity, boolean z, int i) {
        this.mode = i;
        this.activity = feedbackActivity;
        this.unread = z;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object result) {
        // JSONArray.getJSONObject declares JSONException, which this try lets escape invoke.
        try {
            k1.g unit = k1.g.a;
            switch (this.mode) {
                case 0:
                    LinearLayout vboxView = (LinearLayout) result;
                    boolean feedbackOpen = FeedbackActivity.resumed;
                    x1.e_2.e("$this$vbox", vboxView);
                    // Unread cards use the first colour resource and read ones the second; the
                    // last colour argument is resolved through x.b_2.a rather than
                    // ViewHelpers.getColor.
                    int backgroundColor = this.unread ? 2131034140 : 2131034871;
                    FeedbackActivity feedbackActivity = this.activity;
                    vboxView.setBackground(ViewHelpers.roundedBackground(feedbackActivity, ViewHelpers.getColor(feedbackActivity, backgroundColor), 10, x.b_2.a(feedbackActivity, 2131034212)));
                    return unit;
                default:
                    Object result2 = ((k1.c_2) result).a;
                    boolean feedbackOpen2 = FeedbackActivity.resumed;
                    FeedbackActivity feedbackActivity2 = this.activity;
                    // A result arriving after the activity is gone is dropped; a failed result is
                    // ignored too, leaving the previous list in place.
                    if (!ViewHelpers.isActivityAlive(feedbackActivity2)) {
                        return unit;
                    }
                    if (!(result2 instanceof k1.b_2)) {
                        JSONObject json = (JSONObject) result2;
                        JSONArray optJSONArray = json.optJSONArray("items");
                        LinearLayout linearLayout = feedbackActivity2.repliesLayout;
                        // repliesLayout must already be set; each access checks it the same way.
                        if (linearLayout == null) {
                            x1.e_2.h("list");
                            throw null;
                        }
                        // Old rows are removed first, so repeated loads replace the list instead
                        // of appending to it.
                        linearLayout.removeAllViews();
                        // A missing or empty "items" array shows the "fb.none" text with a 6 dp
                        // top margin in place of cards.
                        if (optJSONArray == null || optJSONArray.length() == 0) {
                            LinearLayout linearLayout2 = feedbackActivity2.repliesLayout;
                            if (linearLayout2 == null) {
                                x1.e_2.h("list");
                                throw null;
                            }
                            TextView createDefaultTextView = ViewHelpers.createDefaultTextView(feedbackActivity2, NetworkUtil.formatTemplate("fb.none"), 14.0f, 2131034868, 4);
                            ViewHelpers.addChildView(linearLayout2, createDefaultTextView, null);
                            ViewHelpers.setTopMargin(createDefaultTextView, ViewHelpers.dpToPx(feedbackActivity2, 6));
                        } else {
                            int length = optJSONArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject jSONObject = optJSONArray.getJSONObject(i);
                                // "user_unread" drives this card's highlight, the new-reply badge
                                // in its header and the background request started after the card
                                // is added.
                                boolean optBoolean = jSONObject.optBoolean("user_unread");
                                LinearLayout vbox = ViewHelpers.createVerticalLayout(feedbackActivity2, 12, new FeedbackListLambda(feedbackActivity2, optBoolean, 0));
                                LinearLayout hbox = ViewHelpers.createDefaultHorizontalLayout(feedbackActivity2, 0, null, 3);
                                String optString = jSONObject.optString("status");
                                // "replied" and "closed" have their own labels; any other status,
                                // including a missing one, shows the open label.
                                String formatTemplate = x1.e_2.a(optString, "replied") ? NetworkUtil.formatTemplate("fb.status_replied") : x1.e_2.a(optString, "closed") ? NetworkUtil.formatTemplate("fb.status_closed") : NetworkUtil.formatTemplate("fb.status_open");
                                DateFormat dateFormat = feedbackActivity2.dateFormat;
                                // A missing "created" reads as 0, so the card then shows the epoch
                                // instant in the activity's date format.
                                String format = dateFormat.format(new Date(jSONObject.optLong("created")));
                                x1.e_2.d("format(...)", format);
                                ViewHelpers.addChildView(hbox, ViewHelpers.createDefaultTextView(feedbackActivity2, format, 12.0f, 2131034868, 4), ViewHelpers.createLayoutParams(0, 0, 2));
                                // An unread item replaces the status label with a "● " badge plus
                                // the new-reply text, and passes true and a different colour
                                // resource to createTextView.
                                ViewHelpers.addChildView(hbox, ViewHelpers.createTextView(feedbackActivity2, optBoolean ? "● ".concat(NetworkUtil.formatTemplate("fb.new_reply")) : formatTemplate, 12.0f, optBoolean, optBoolean ? 2131034137 : 2131034868), null);
                                ViewHelpers.addChildView(vbox, hbox, null);
                                String optString2 = jSONObject.optString("text");
                                x1.e_2.d("optString(...)", optString2);
                                TextView createDefaultTextView2 = ViewHelpers.createDefaultTextView(feedbackActivity2, optString2, 15.0f, 0, 12);
                                ViewHelpers.addChildView(vbox, createDefaultTextView2, null);
                                ViewHelpers.setTopMargin(createDefaultTextView2, ViewHelpers.dpToPx(feedbackActivity2, 4));
                                JSONArray optJSONArray2 = jSONObject.optJSONArray("files");
                                // A missing "files" array counts as zero, so no file line is
                                // added.
                                int length2 = optJSONArray2 == null ? 0 : optJSONArray2.length();
                                if (length2 > 0) {
                                    TextView createDefaultTextView3 = ViewHelpers.createDefaultTextView(feedbackActivity2, TextUtils2.concatInt("🖼 × ", length2), 12.0f, 2131034868, 4);
                                    ViewHelpers.addChildView(vbox, createDefaultTextView3, null);
                                    ViewHelpers.setTopMargin(createDefaultTextView3, ViewHelpers.dpToPx(feedbackActivity2, 2));
                                }
                                JSONArray optJSONArray3 = jSONObject.optJSONArray("msgs");
                                int length3 = optJSONArray3 == null ? 0 : optJSONArray3.length();
                                // Each entry of "msgs" becomes a bubble; a missing array gives
                                // zero iterations.
                                for (int i2 = 0; i2 < length3; i2++) {
                                    x1.e_2.b(optJSONArray3);
                                    JSONObject jSONObject2 = optJSONArray3.getJSONObject(i2);
                                    boolean optBoolean2 = jSONObject2.optBoolean("admin");
                                    boolean optBoolean3 = jSONObject2.optBoolean("auto");
                                    LinearLayout vbox2 = ViewHelpers.createVerticalLayout(feedbackActivity2, 10, new BackgroundStyler2(feedbackActivity2, optBoolean2, optBoolean3, 1));
                                    // The header names the sender: auto messages get the
                                    // reply-from and auto labels, admin ones the reply-from label
                                    // and all others the "fb.you" label, each followed by " · "
                                    // and the message time.
                                    String header = TextUtils2.join3(optBoolean3 ? TextUtils2.join3(NetworkUtil.formatTemplate("fb.reply_from"), " · ", NetworkUtil.formatTemplate("fb.auto_label")) : optBoolean2 ? NetworkUtil.formatTemplate("fb.reply_from") : NetworkUtil.formatTemplate("fb.you"), " · ", dateFormat.format(new Date(jSONObject2.optLong("created"))));
                                    ViewHelpers.addChildView(vbox2, ViewHelpers.createDefaultTextView(feedbackActivity2, header, 11.0f, optBoolean2 ? android.R.color.white : 2131034868, 4), null);
                                    // Auto messages show the fixed "fb.auto_ack" text instead of
                                    // their own "text" field.
                                    String formatTemplate2 = optBoolean3 ? NetworkUtil.formatTemplate("fb.auto_ack") : jSONObject2.optString("text");
                                    x1.e_2.b(formatTemplate2);
                                    ViewHelpers.addChildView(vbox2, ViewHelpers.createDefaultTextView(feedbackActivity2, formatTemplate2, 14.0f, optBoolean2 ? android.R.color.white : 2131034211, 4), null);
                                    LinearLayout.LayoutParams createLayoutParams = ViewHelpers.createLayoutParams(0, 0, 7);
                                    createLayoutParams.topMargin = ViewHelpers.dpToPx(feedbackActivity2, 8);
                                    int dpToPx = ViewHelpers.dpToPx(feedbackActivity2, 40);
                                    // The 40 dp margin goes on the right for admin messages and on
                                    // the left for the user's own, so the two sides sit offset in
                                    // opposite directions.
                                    if (optBoolean2) {
                                        createLayoutParams.rightMargin = dpToPx;
                                    } else {
                                        createLayoutParams.leftMargin = dpToPx;
                                    }
                                    ViewHelpers.addChildView(vbox, vbox2, createLayoutParams);
                                }
                                // Closed items get no follow-up row; every other status does.
                                if (!x1.e_2.a(jSONObject.optString("status"), "closed")) {
                                    LinearLayout hbox2 = ViewHelpers.createDefaultHorizontalLayout(feedbackActivity2, 0, null, 3);
                                    long optLong = jSONObject.optLong("id");
                                    EditText editText = ViewHelpers.createDefaultHintEditText(feedbackActivity2, NetworkUtil.formatTemplate("fb.followup"), 2000, 2);
                                    // Text typed earlier for this item id is restored from
                                    // replyCache, or an empty string when none is stored; the
                                    // watcher passes later edits to FeedbackCallback2 with the
                                    // same id.
                                    String str = (String) feedbackActivity2.replyCache.get(optLong);
                                    if (str == null) {
                                        str = "";
                                    }
                                    editText.setText(str);
                                    editText.addTextChangedListener(new TextChangeWatcher(new FeedbackCallback2(feedbackActivity2, optLong, 0)));
                                    ViewHelpers.addChildView(hbox2, editText, ViewHelpers.createLayoutParams(0, 0, 2));
                                    // DialogCallback receives the field, the item JSON, the
                                    // activity and the item id.
                                    Button createButton = ViewHelpers.createButton(feedbackActivity2, NetworkUtil.formatTemplate("fb.send"), false, new DialogCallback(editText, jSONObject, feedbackActivity2, optLong));
                                    LinearLayout.LayoutParams createLayoutParams2 = ViewHelpers.createLayoutParams(0, 0, 7);
                                    createLayoutParams2.leftMargin = ViewHelpers.dpToPx(feedbackActivity2, 6);
                                    ViewHelpers.addChildView(hbox2, createButton, createLayoutParams2);
                                    LinearLayout.LayoutParams createLayoutParams3 = ViewHelpers.createLayoutParams(0, 0, 7);
                                    createLayoutParams3.topMargin = ViewHelpers.dpToPx(feedbackActivity2, 8);
                                    ViewHelpers.addChildView(vbox, hbox2, createLayoutParams3);
                                }
                                LinearLayout linearLayout3 = feedbackActivity2.repliesLayout;
                                if (linearLayout3 == null) {
                                    x1.e_2.h("list");
                                    throw null;
                                }
                                LinearLayout.LayoutParams createLayoutParams4 = ViewHelpers.createLayoutParams(0, 0, 7);
                                createLayoutParams4.topMargin = ViewHelpers.dpToPx(feedbackActivity2, 8);
                                ViewHelpers.addChildView(linearLayout3, vbox, createLayoutParams4);
                                // For an unread item a background ApiRequest is started with the
                                // item JSON once its card is in the list.
                                if (optBoolean) {
                                    AppExecutors.runAsync(new ApiRequest(jSONObject, 12), new ActionHandler2(25));
                                }
                            }
                            View view = feedbackActivity2.repliesLayout;
                            if (view == null) {
                                x1.e_2.h("list");
                                throw null;
                            }
                            // 0 is View.VISIBLE; only the non-empty path sets it here, while the
                            // empty path leaves visibility as it was.
                            view.setVisibility(0);
                        }
                        // The scroll is posted to the scroll view's queue, so it runs after this
                        // callback returns, when the new cards are already attached.
                        if (this.unread) {
                            View view2 = feedbackActivity2.scrollView;
                            if (view2 == null) {
                                x1.e_2.h("scroll");
                                throw null;
                            }
                            view2.post(new ScrollToListRunnable(feedbackActivity2, 0));
                        }
                    }
                    return unit;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so the throwable propagates as it is.
        throw (T) thrown;
    }
}
