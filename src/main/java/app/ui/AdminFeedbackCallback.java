/*
 * Builds the admin feedback screen's reactions from callbacks, picking the branch by the kind
 * passed at construction. Kind 0 receives a loaded Result and rebuilds contentLayout. When
 * feedbackId is non-zero it draws one thread as header text, bubbles and thumbnails; otherwise it
 * draws the inbox list. A failure is shown as a toast. Kinds 1, 2 and 4 recolor a LinearLayout,
 * kind 3 closes the activity, and any other kind sends the reply text. Thumbnail loads and the
 * reply send go through AppExecutors.runAsync, with results handed to DispatchFunction objects
 * bound to the activity.
 */
package app.ui;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.http.NetworkUtil;
import app.text.TextUtils2;
import k1.Failure;
import k1.Pair;
import k1.Result;
import k1.Unit;
import app.broadcast.ContextCompat;

import xin.ymgymg.ptt.AdminFeedbackActivity;

public final class AdminFeedbackCallback implements Function1 {
   /**
    * Selects the branch of invoke; it is final, so one instance always performs the same action.
    */
   public final int kind;
   public final AdminFeedbackActivity activity;

   public AdminFeedbackCallback(AdminFeedbackActivity adminFeedbackActivity, int i) {
      this.kind = i;
      this.activity = adminFeedbackActivity;
   }

   @Override
   public final Object invoke(Object obj) {
      // Every branch returns Unit. Kind 0 casts the argument to Result, kinds 1, 2 and 4 cast it
      // to LinearLayout, and kind 3 and the default branch ignore it.
      try {
         Unit unit = Unit.INSTANCE;
         AdminFeedbackActivity adminFeedbackActivity = this.activity;
         switch (kind) {
            case 0:
               Result result = (Result) obj;
               // When the activity is no longer alive the response is dropped, so neither layout
               // is drawn and no error toast appears.
               if (ViewUtils.isActivityAlive(adminFeedbackActivity)) {
                  Object value = result.value;
                  // A Failure value skips both layouts and is reported only by the toast below.
                  if (!(value instanceof Failure)) {
                     JSONObject detail = (JSONObject) value;
                     // A non-zero feedbackId means a single thread is open; zero selects the inbox
                     // list.
                     if (adminFeedbackActivity.feedbackId != 0L) {
                        // Detail view of a single feedback thread
                        adminFeedbackActivity.draftText = detail.optString("status");
                        String userName = LanguageManager.localizeUserName(detail.optString("name"));
                        TextView nameView = adminFeedbackActivity.titleView;
                        if (nameView != null) {
                           nameView.setText(userName);
                        }

                        // diag may be null; it decides both where the device summary comes from
                        // and whether the diagnostics link is added.
                        JSONObject diag = detail.optJSONObject("diag");
                        // The subtitle parts are the phone, then the code line only when a code
                        // exists, then the online or offline label. Empty parts are dropped before
                        // joining, so with no phone and no code the subtitle is just the online or
                        // offline label.
                        List<String> parts = new ArrayList<>(Arrays.asList(new String[]{detail.optString("phone")}));
                        if (detail.optString("code").length() > 0) {
                           Pair[] args = new Pair[1];
                           args[0] = new Pair("code", detail.optString("code"));
                           parts.add(NetworkUtil.formatTemplate("afb.code", args));
                        }

                        parts.add(NetworkUtil.formatTemplate(detail.optBoolean("online") ? "afb.online" : "afb.offline"));
                        TextView subtitle = adminFeedbackActivity.subtitleView;
                        if (subtitle != null) {
                           List<String> nonEmpty = new ArrayList<>();
                           for (String part : parts) {
                              if (part.length() > 0) {
                                 nonEmpty.add(part);
                              }
                           }

                           subtitle.setText(TextUtils.join(" · ", nonEmpty));
                        }

                        if (adminFeedbackActivity.subtitleView != null) {
                           adminFeedbackActivity.subtitleView.setVisibility(0);
                        }

                        TextView statusView = adminFeedbackActivity.statusView;
                        if (statusView != null) {
                           String label;
                           String prefix;
                           // The status stored in draftText picks the action label: a closed
                           // thread offers reopen with the ↺ prefix, and any other status offers
                           // solve with ✓.
                           if ("closed".equals(adminFeedbackActivity.draftText)) {
                              label = NetworkUtil.formatTemplate("afb.reopen");
                              prefix = "↺ ";
                           } else {
                              label = NetworkUtil.formatTemplate("afb.solve");
                              prefix = "✓ ";
                           }
                           statusView.setText(prefix.concat(label));
                        }

                        // Clearing first makes a reload replace the thread rather than append a
                        // second copy.
                        adminFeedbackActivity.contentLayout.removeAllViews();
                        String summary;
                        // The device summary prefers diag.summary. When that is empty it falls
                        // back to platform and app_version joined by a space with empty values
                        // skipped, so platform "android" with no version gives "android".
                        if (diag == null || (summary = diag.optString("summary")) == null) {
                           summary = "";
                        }

                        if (summary.length() == 0) {
                           List<String> nonEmpty = new ArrayList<>();
                           for (String part : Arrays.asList(new String[]{detail.optString("platform"), detail.optString("app_version")})) {
                              if (part.length() > 0) {
                                 nonEmpty.add(part);
                              }
                           }

                           summary = TextUtils.join(" ", nonEmpty);
                        }

                        // Nothing is added when both sources are empty.
                        if (summary.length() > 0) {
                           ViewUtils.addChildView(adminFeedbackActivity.contentLayout, ViewUtils.createDefaultTextView(adminFeedbackActivity, "📱 ".concat(summary), 12.0F, 2131034868, 4), null);
                        }

                        // The diagnostics link exists only when a diag object was sent; its click
                        // listener receives that object with kind 0.
                        if (diag != null) {
                           TextView diagLink = ViewUtils.createDefaultTextView(adminFeedbackActivity, "📋 " + NetworkUtil.formatTemplate("afb.diag") + " ›", 13.0F, 2131034137, 4);
                           diagLink.setPadding(0, ViewUtils.dpToPx(adminFeedbackActivity, 6), 0, ViewUtils.dpToPx(adminFeedbackActivity, 6));
                           diagLink.setOnClickListener(new AdminFeedbackClickListener(adminFeedbackActivity, diag, 0));
                           ViewUtils.addChildView(adminFeedbackActivity.contentLayout, diagLink, null);
                        }

                        String header = NetworkUtil.formatTemplate("afb.user") + " · " + AdminFeedbackActivity.formatTime(detail.optLong("created"));
                        // The original submission becomes a bubble with the same false flag used
                        // for non-admin messages below. It receives the attachment strip and
                        // contact line before addBubble places it.
                        LinearLayout bubble = adminFeedbackActivity.createBubble(false, header, detail.optString("text"), false);
                        JSONArray files = detail.optJSONArray("files");
                        if (files == null) {
                           files = new JSONArray();
                        }

                        if (files.length() > 0) {
                           LinearLayout thumbs = ViewUtils.createDefaultHorizontalLayout(adminFeedbackActivity, 0, null, 3);
                           // Each file id starts its own background fetch, which hands its result
                           // to a DispatchFunction bound to that thumbnail. The thumbnails are
                           // attached right away as 84dp squares with 6dp right and top margins.
                           for (int i = 0, count = files.length(); i < count; ++i) {
                              // getLong throws JSONException for a non-numeric entry, and that
                              // exception leaves invoke through the catch below.
                              long id = files.getLong(i);
                              ImageView thumb = new ImageView(adminFeedbackActivity);
                              thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                              thumb.setBackground(ViewUtils.createRoundedDrawable(adminFeedbackActivity, ContextCompat.getColor(adminFeedbackActivity, 2131034147), 8, ContextCompat.getColor(adminFeedbackActivity, 2131034212)));
                              AppExecutors.runAsync(new ApiRequestTask2(0, id), new DispatchFunction(adminFeedbackActivity, 1, thumb));
                              LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.dpToPx(adminFeedbackActivity, 84), ViewUtils.dpToPx(adminFeedbackActivity, 84));
                              params.rightMargin = ViewUtils.dpToPx(adminFeedbackActivity, 6);
                              params.topMargin = ViewUtils.dpToPx(adminFeedbackActivity, 6);
                              ViewUtils.addChildView(thumbs, thumb, params);
                           }

                           ViewUtils.addChildView(bubble, thumbs, null);
                        }

                        // The contact line is appended inside the bubble only when a contact
                        // string is present, and it gets a 4dp top margin after it is attached.
                        if (detail.optString("contact").length() > 0) {
                           Pair[] args = new Pair[1];
                           args[0] = new Pair("c", detail.optString("contact"));
                           TextView contactView = ViewUtils.createDefaultTextView(adminFeedbackActivity, NetworkUtil.formatTemplate("afb.contact", args), 12.0F, 2131034868, 4);
                           ViewUtils.addChildView(bubble, contactView, null);
                           ViewUtils.setTopMargin(contactView, ViewUtils.dpToPx(adminFeedbackActivity, 4));
                        }

                        adminFeedbackActivity.addBubble(bubble, false);
                        JSONArray msgs = detail.optJSONArray("msgs");
                        if (msgs == null) {
                           msgs = new JSONArray();
                        }

                        // Replies follow in array order. An auto message gets the fb.auto_label
                        // header and always shows the fixed fb.auto_ack text instead of its stored
                        // text. Otherwise admin messages are labeled afb.you and user messages
                        // afb.user. The admin flag goes to both createBubble and addBubble.
                        for (int i = 0, count = msgs.length(); i < count; ++i) {
                           JSONObject msg = msgs.getJSONObject(i);
                           boolean admin = msg.optBoolean("admin");
                           boolean auto = msg.optBoolean("auto");
                           String author = auto ? NetworkUtil.formatTemplate("fb.auto_label")
                                 : admin ? NetworkUtil.formatTemplate("afb.you") : NetworkUtil.formatTemplate("afb.user");
                           String msgHeader = author + " · " + AdminFeedbackActivity.formatTime(msg.optLong("created"));
                           String text = auto ? NetworkUtil.formatTemplate("fb.auto_ack") : msg.optString("text");
                           adminFeedbackActivity.addBubble(adminFeedbackActivity.createBubble(admin, msgHeader, text, auto), admin);
                        }

                        // Posted to the scroll view so the task runs from its message queue after
                        // every bubble above has been added.
                        adminFeedbackActivity.scrollView.post(new AdminFeedbackTask(adminFeedbackActivity, 1));
                     } else {
                        // Inbox list of all feedback threads
                        JSONArray rows = detail.optJSONArray("items");
                        // A missing items array counts as empty, which shows the afb.empty
                        // placeholder instead of rows.
                        if (rows == null) {
                           rows = new JSONArray();
                        }

                        adminFeedbackActivity.contentLayout.removeAllViews();
                        if (rows.length() == 0) {
                           TextView emptyView = ViewUtils.createDefaultTextView(adminFeedbackActivity, NetworkUtil.formatTemplate("afb.empty"), 15.0F, 2131034868, 4);
                           emptyView.setGravity(17);
                           emptyView.setPadding(ViewUtils.dpToPx(adminFeedbackActivity, 18), ViewUtils.dpToPx(adminFeedbackActivity, 40), ViewUtils.dpToPx(adminFeedbackActivity, 18), ViewUtils.dpToPx(adminFeedbackActivity, 18));
                           ViewUtils.addChildView(adminFeedbackActivity.contentLayout, emptyView, null);
                        } else {
                           for (int i = 0, count = rows.length(); i < count; ++i) {
                              JSONObject item = rows.getJSONObject(i);
                              boolean adminUnread = item.optBoolean("admin_unread");
                              // Each row is styled through UnreadRowStyler with its admin_unread
                              // flag. Unread rows also get a different avatar background and
                              // preview text color.
                              LinearLayout row = ViewUtils.createHorizontalLayout(adminFeedbackActivity, 14, new UnreadRowStyler(adminFeedbackActivity, adminUnread, 0));
                              String userName = LanguageManager.localizeUserName(item.optString("name"));
                              // The avatar shows the first character of the localized name. An
                              // empty name gives an empty avatar, because Math.min caps the
                              // substring end at the name length.
                              TextView avatar = ViewUtils.createTextView(adminFeedbackActivity, userName.substring(0, Math.min(1, userName.length())), 16.0F, true, 2131034137);
                              avatar.setGravity(17);
                              avatar.setBackground(ViewUtils.createRoundedDrawable(adminFeedbackActivity, ContextCompat.getColor(adminFeedbackActivity, adminUnread ? 2131034871 : 2131034140), 12, null));
                              ViewUtils.addChildView(row, avatar, new LinearLayout.LayoutParams(ViewUtils.dpToPx(adminFeedbackActivity, 44), ViewUtils.dpToPx(adminFeedbackActivity, 44)));
                              LinearLayout textColumn = ViewUtils.createDefaultVerticalLayout(adminFeedbackActivity, 0, null, 3);
                              textColumn.setPadding(ViewUtils.dpToPx(adminFeedbackActivity, 12), 0, ViewUtils.dpToPx(adminFeedbackActivity, 8), 0);
                              String maskedPhone = item.optString("phone");
                              // Hide the middle digits of an 11-digit phone number
                              if (maskedPhone.length() == 11) {
                                 // For example, 12345678901 becomes 123****8901; a phone of any
                                 // other length is shown unmasked.
                                 maskedPhone = maskedPhone.substring(0, 3) + "****" + maskedPhone.substring(maskedPhone.length() - 4);
                              }

                              TextView titleView = ViewUtils.createDefaultTextView(adminFeedbackActivity, userName + "  " + maskedPhone, 15.0F, 0, 8);
                              titleView.setMaxLines(1);
                              titleView.setEllipsize(TextUtils.TruncateAt.END);
                              ViewUtils.addChildView(textColumn, titleView, null);
                              JSONArray msgs = item.optJSONArray("msgs");
                              if (msgs == null) {
                                 msgs = new JSONArray();
                              }

                              // Preview the newest message that was not sent automatically
                              String lastBody;
                              // The labeled block lets the loop exit with lastBody already set.
                              // Falling out of the loop means every message is automatic or there
                              // are none. Admin replies are wrapped in the afb.you_said template
                              // with the text as its parameter.
                              found: {
                                 for (int j = msgs.length() - 1; j >= 0; --j) {
                                    JSONObject msg = msgs.getJSONObject(j);
                                    if (msg.optBoolean("auto")) {
                                       continue;
                                    }

                                    if (msg.optBoolean("admin")) {
                                       Pair[] args = new Pair[1];
                                       args[0] = new Pair("text", msg.optString("text"));
                                       lastBody = NetworkUtil.formatTemplate("afb.you_said", args);
                                    } else {
                                       lastBody = msg.optString("text");
                                    }
                                    break found;
                                 }

                                 // The fallback preview is the feedback text. When that is empty
                                 // it shows the attachment count, so no text and three files gives
                                 // "🖼 × 3"; a missing files array counts as zero.
                                 JSONArray attach = item.optJSONArray("files");
                                 int attachCount = attach != null ? attach.length() : 0;
                                 String fbTitle = item.optString("text");
                                 if (fbTitle.length() == 0) {
                                    fbTitle = "🖼 × " + attachCount;
                                 }

                                 lastBody = fbTitle;
                              }

                              // The preview is capped at two lines with an ellipsis, and its color
                              // depends on the unread flag.
                              TextView preview = ViewUtils.createDefaultTextView(adminFeedbackActivity, lastBody, 14.0F, adminUnread ? 2131034211 : 2131034868, 4);
                              preview.setMaxLines(2);
                              preview.setEllipsize(TextUtils.TruncateAt.END);
                              ViewUtils.addChildView(textColumn, preview, null);
                              ViewUtils.addChildView(row, textColumn, ViewUtils.createLinearLayoutParams(0, 0, 2));
                              LinearLayout metaColumn = ViewUtils.createDefaultVerticalLayout(adminFeedbackActivity, 0, null, 3);
                              metaColumn.setGravity(8388613);
                              TextView dateView = ViewUtils.createDefaultTextView(adminFeedbackActivity, AdminFeedbackActivity.formatTime(item.optLong("updated")), 12.0F, 2131034868, 4);
                              ViewUtils.addChildView(metaColumn, dateView, null);
                              TextView statusView;
                              // Unread rows show the afb.new marker whatever their status.
                              // Otherwise replied and closed get their own labels, and any other
                              // status, including an empty one, uses afb.filter_open.
                              if (adminUnread) {
                                 statusView = ViewUtils.createTextView(adminFeedbackActivity, "● ".concat(NetworkUtil.formatTemplate("afb.new")), 12.0F, true, 2131034893);
                              } else {
                                 String status = item.optString("status");
                                 statusView = ViewUtils.createDefaultTextView(adminFeedbackActivity,
                                       status.equals("replied") ? NetworkUtil.formatTemplate("afb.status_replied")
                                       : status.equals("closed") ? NetworkUtil.formatTemplate("afb.status_closed")
                                       : NetworkUtil.formatTemplate("afb.filter_open"), 12.0F, 2131034868, 4);
                              }

                              ViewUtils.addChildView(metaColumn, statusView, null);
                              ViewUtils.addChildView(row, metaColumn, null);
                              // Tapping a row hands the whole item to AdminFeedbackClickListener
                              // with kind 1.
                              row.setOnClickListener(new AdminFeedbackClickListener(adminFeedbackActivity, item, 1));
                              LinearLayout.LayoutParams params = ViewUtils.createLinearLayoutParams(0, 0, 7);
                              params.bottomMargin = ViewUtils.dpToPx(adminFeedbackActivity, 1);
                              ViewUtils.addChildView(adminFeedbackActivity.contentLayout, row, params);
                           }
                        }
                     }
                  }

                  // Any throwable taken from the result is shown as a toast; when its message is
                  // null the net.load_failed text is used instead.
                  Throwable error = Result.exceptionOrNull(result.value);
                  if (error != null) {
                     String message = error.getMessage();
                     Toast.makeText(adminFeedbackActivity, message == null ? NetworkUtil.formatTemplate("net.load_failed") : message, 0).show();
                  }
               }
               break;
            // Kinds 1, 2 and 4 recolor the LinearLayout they receive; 2 and 4 use the same color
            // resource, and 1 uses a different one.
            case 1:
               ((LinearLayout) obj).setBackgroundColor(ContextCompat.getColor(adminFeedbackActivity, 2131034147));
               break;
            case 2:
               ((LinearLayout) obj).setBackgroundColor(ContextCompat.getColor(adminFeedbackActivity, 2131034871));
               break;
            case 3:
               adminFeedbackActivity.finish();
               break;
            case 4:
               ((LinearLayout) obj).setBackgroundColor(ContextCompat.getColor(adminFeedbackActivity, 2131034871));
               break;
            default:
               // Sending requires the reply input to exist and hold text; empty text does nothing.
               // The input is disabled before the async send starts. TextViewInput2 receives the
               // text, and DispatchFunction kind 0 receives the input view for handling the
               // result.
               EditText replyInput = adminFeedbackActivity.replyInput;
               if (replyInput != null) {
                  String text = TextUtils2.textOf(replyInput);
                  if (text.length() != 0) {
                     replyInput.setEnabled(false);
                     AppExecutors.runAsync(new TextViewInput2(adminFeedbackActivity, 0, text), new DispatchFunction(adminFeedbackActivity, 0, replyInput));
                  }
               }
         }

         return unit;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions (e.g. from org.json) without wrapping them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to the type parameter is erased at runtime, so the original throwable object is
      // what gets thrown.
      throw (T) thrown;
   }
}
