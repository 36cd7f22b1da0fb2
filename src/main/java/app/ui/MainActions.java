/*
 * Handles many MainActivity UI callbacks in one class. The kind set at construction picks, in a(),
 * which action runs: refreshing lists, opening other screens, or building the share, create-group
 * and join-group flows. The same object also acts as a ConnectionListener through onChanged and
 * onUpdate, and as a Callback2, whose onPanelClosed runs a() for its kind. Every kind except 8
 * returns k1.g.a; kind 8 returns a new TeamActions. Some branches create further MainActions with
 * other kinds, so one action can lead to another, as kind 18 does by passing a kind 2 action to
 * authOpen.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.json.JSONObject;

import app.net.http.NetworkUtil;

import xin.ymgymg.ptt.AdminFeedbackActivity;
import xin.ymgymg.ptt.BoardActivity;
import xin.ymgymg.ptt.DiagnosticsActivity;
import xin.ymgymg.ptt.MainActivity;
import xin.ymgymg.ptt.VoiceStudioActivity;

public class MainActions implements app.functional.Action, ConnectionListener, Callback2 {

    /**
     * Chooses the branch in a(): kinds 0 to 27 each have a case, and any other value runs the
     * default contact lookup. Several kinds behave the same: 0 and 15, 6 and 11, 9, 10 and 25, and
     * 17 and 23.
     */
    public final int kind;
    /**
     * Every branch works on this activity, which stays referenced for the object's lifetime.
     */
    public final MainActivity activity;

    public MainActions(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /** The server's data changed (EventRunnable): the conversations are loaded again; run as an Action, a kind only redraws. */
    @Override
    public final void onChanged() {
        this.activity.loadConversations();
    }

    /** The flows changed (EventRunnable 1, the "flow" push): MainActivity.onClose loads them again after 600 ms. */
    @Override
    public final void onUpdate() {
        this.activity.onClose();
    }

    /**
     * Dispatches on kind. Each branch runs synchronously and reads the activity's current state,
     * so running the same object again acts on fresh data.
     */
    @Override
    public final Object a() {
        k1.g unit = k1.g.a;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                mainActivity.refreshSearchResultList();
                return unit;
            case 1:
                mainActivity.updateStatus();
                return unit;
            case 2:
                mainActivity.startActivity(new Intent(mainActivity, VoiceStudioActivity.class));
                return unit;
            case 3:
                mainActivity.checkUpdate();
                return unit;
            case 4:
                // Both the rc apply and the panel refresh are skipped when isActivityAlive reports
                // false.
                if (ViewHelpers.isActivityAlive(mainActivity)) {
                    mainActivity.applyMainRc();
                    mainActivity.flowPanel.refresh();
                }
                return unit;
            case 5: {
                a0.D_2 historyAdapter = mainActivity.historyAdapter;
                // When the adapter has not been set, nothing is refreshed.
                if (historyAdapter != null) {
                    historyAdapter.d();
                }
                return unit;
            }
            case 6:
                mainActivity.applyMainRc();
                return unit;
            case 7: {
                a0.D_2 contactAdapter = mainActivity.contactAdapter;
                // Each adapter is checked on its own, so one that is present is still refreshed
                // when the other is null.
                if (contactAdapter != null) {
                    contactAdapter.d();
                }
                a0.D_2 historyAdapter = mainActivity.historyAdapter;
                if (historyAdapter != null) {
                    historyAdapter.d();
                }
                return unit;
            }
            case 8:
                // Builds a fresh TeamActions on each call, passing it a kind 25 MainActions
                // (conversation list refresh) and two ActionCallback kinds; nothing is started
                // here.
                return new TeamActions(mainActivity, new MainActions(mainActivity, 25), new ActionCallback(mainActivity, 5), new ActionCallback(mainActivity, 6));
            case 9:
                mainActivity.refreshConversationList();
                return unit;
            case 10:
                mainActivity.refreshConversationList();
                return unit;
            case 11:
                mainActivity.applyMainRc();
                return unit;
            case 12:
                mainActivity.showPinPrompt();
                return unit;
            case 13:
                DeviceDialogs.refreshDevices(mainActivity);
                return unit;
            case 14: {
                JSONObject me = HeadsetAudio.getMe();
                String code = null;
                if (me != null) {
                    code = me.optString("code");
                }
                // Covers both a missing me object and a null from optString, so code is never null
                // below.
                if (code == null) {
                    code = "";
                }
                String serverUrl = HeadsetAudio.serverUrl();
                // Example: code "abc" gives "?add=abc", and an empty code gives no query at all.
                String query = code.length() > 0 ? "?add=".concat(code) : "";
                k1.a_2[] args = new k1.a_2[2];
                String link = E1.B_2.o(serverUrl, "/install", query);
                Intent sendIntent = new Intent("android.intent.action.SEND").setType("text/plain");
                args[0] = new k1.a_2("code", code);
                args[1] = new k1.a_2("link", link);
                Intent shareIntent = sendIntent.putExtra("android.intent.extra.TEXT", NetworkUtil.string("share.text", args));
                // First tries a copy of the share intent aimed at one specific activity, named by
                // package and class. The original shareIntent stays untargeted for the fallback.
                Intent wechatIntent = new Intent(shareIntent)
                        .setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                try {
                    mainActivity.startActivity(wechatIntent);
                    Log.i("PTT", "share: WeChat");
                } catch (Exception e) {
                    // Starting an explicit component that cannot be resolved throws, so this
                    // branch logs the exception type and falls back to the system chooser.
                    Log.i("PTT", "share: chooser (" + e.getClass().getSimpleName() + ")");
                    try {
                        // Any failure of the chooser is swallowed, and the action still returns
                        // normally.
                        mainActivity.startActivity(Intent.createChooser(shareIntent, NetworkUtil.string("share.via")));
                    } catch (Throwable ignored) {
                        // no app can handle the share
                    }
                }
                return unit;
            }
            case 15:
                mainActivity.refreshSearchResultList();
                return unit;
            case 16: {
                Intent intent = new Intent(mainActivity, DiagnosticsActivity.class);
                // The activity's contactCount is sent as the feedback_unread extra.
                intent.putExtra("feedback_unread", mainActivity.contactCount);
                mainActivity.startActivity(intent);
                return unit;
            }
            case 17:
                mainActivity.openQrScanner();
                return unit;
            case 18:
                // authOpen receives a kind 2 MainActions as its follow-up, and kind 2 opens
                // VoiceStudioActivity.
                DeviceDialogs.authOpen(mainActivity, NetworkUtil.string("studio.open_title"), true, new MainActions(mainActivity, 2));
                return unit;
            case 19:
                mainActivity.startActivity(new Intent(mainActivity, AdminFeedbackActivity.class));
                return unit;
            case 20:
                // Same pattern as kind 18, but the follow-up is an ActionTask2.
                DeviceDialogs.authOpen(mainActivity, NetworkUtil.string("admin.open_title"), true, new ActionTask2(mainActivity, 1, ""));
                return unit;
            case 21: {
                // No dialog is built once the activity is no longer alive.
                if (!ViewHelpers.isActivityAlive(mainActivity)) {
                    return unit;
                }
                EditText nameInput = ViewHelpers.createHintEditText(mainActivity, NetworkUtil.string("group.name_ph"), false, 20);
                CheckBox checkBox = new CheckBox(mainActivity);
                checkBox.setText(NetworkUtil.string("group.for_work"));
                checkBox.setTextSize(15.0F);
                LinearLayout layout = ViewHelpers.createDefaultVerticalLayout(mainActivity, 20, null, 2);
                ViewHelpers.addChildView(layout, nameInput, null);
                LinearLayout.LayoutParams params = ViewHelpers.createLayoutParams(0, 0, 7);
                // Only the checkbox gets a 10 dp top margin; the name field and the hint use
                // default params.
                params.topMargin = ViewHelpers.dpToPx(mainActivity, 10);
                ViewHelpers.addChildView(layout, checkBox, params);
                ViewHelpers.addChildView(layout, ViewHelpers.createDefaultTextView(mainActivity, NetworkUtil.string("group.for_work_hint"), 12.0F, 2131034868, 4), null);
                E.k_2 builder = new E.k_2(mainActivity);
                String title = NetworkUtil.string("main.create_group");
                e.b_2 alertParams = (e.b_2) builder.c;
                alertParams.d = title;
                alertParams.s = layout;
                // The OK listener is handed the live nameInput and checkBox views rather than
                // their current values.
                builder.l(NetworkUtil.string("dlg.ok"), new DialogClickListener3(nameInput, checkBox, mainActivity, 2));
                builder.j(NetworkUtil.string("dlg.cancel"), null);
                builder.m();
                return unit;
            }
            case 22:
                mainActivity.promptAddFriend();
                return unit;
            case 23:
                mainActivity.openQrScanner();
                return unit;
            case 24: {
                if (!ViewHelpers.isActivityAlive(mainActivity)) {
                    return unit;
                }
                EditText codeInput = ViewHelpers.createHintEditText(mainActivity, NetworkUtil.string("group.join_prompt"), false, 300);
                TeamActions session = mainActivity.getSession();
                String code;
                // a team link on the clipboard
                try {
                    // This first lookup goes through the session's context. getItemAt(0) throws on
                    // a clip with no items, and the catch below turns that, like any other
                    // failure, into an empty code.
                    ClipboardManager clipboard = session.context.getSystemService(ClipboardManager.class);
                    ClipData primaryClip;
                    ClipData.Item item;
                    CharSequence text;
                    String clipText;
                    if (clipboard != null && (primaryClip = clipboard.getPrimaryClip()) != null
                            && (item = primaryClip.getItemAt(0)) != null && (text = item.getText()) != null) {
                        clipText = text.toString();
                    } else {
                        clipText = null;
                    }
                    // A missing clipboard text is matched as an empty string; on a match, the
                    // element at index 1 becomes the code.
                    D1.f match = D1.g.a(TeamActions.INVITE_PATTERN, clipText == null ? "" : clipText);
                    if (match != null) {
                        code = (String) ((D1.e_2) match.a()).get(1);
                    } else {
                        code = null;
                    }
                    if (code == null) {
                        code = "";
                    }
                } catch (Throwable e) {
                    code = "";
                }
                // The second lookup runs only when no invite link was found on the clipboard.
                if (code.length() == 0) {
                    // otherwise a join code on the clipboard, unless it is our own or a known user
                    String clipText;
                    try {
                        ClipboardManager clipboard = mainActivity.getSystemService(ClipboardManager.class);
                        clipText = null;
                        if (clipboard != null) {
                            ClipData primaryClip = clipboard.getPrimaryClip();
                            if (primaryClip != null) {
                                ClipData.Item item = primaryClip.getItemAt(0);
                                if (item != null) {
                                    CharSequence text = item.getText();
                                    if (text != null) {
                                        clipText = text.toString();
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        clipText = null;
                    }
                    // A null clipboard text and a null parser result both become the empty string.
                    String clipCode = clipText != null ? JoinCodeParser.extractJoinCode(clipText) : null;
                    if (clipCode == null) {
                        clipCode = "";
                    }
                    SharedPreferences sharedPreferences = HeadsetAudio.sp;
                    String meString = sharedPreferences.getString("me", null);
                    JSONObject meJson = null;
                    if (meString != null) {
                        try {
                            // Stored JSON that cannot be parsed is treated as if no user were
                            // stored.
                            meJson = new JSONObject(meString);
                        } catch (Throwable e) {
                            meJson = null;
                        }
                    }
                    String myCode = meJson != null ? meJson.optString("code") : null;
                    ArrayList contacts = mainActivity.mergedContacts;
                    boolean known = false;
                    // Only a non-empty code is compared, and equals against a null myCode is
                    // false. Only contacts of type 'u' are checked: a clipboard holding such a
                    // contact's code leaves the field empty, while an unknown code is prefilled.
                    if (clipCode.length() > 0) {
                        if (clipCode.equals(myCode)) {
                            known = true;
                        } else {
                            int size = contacts.size();
                            for (int i = 0; i < size; i++) {
                                Contact contact = (Contact) contacts.get(i);
                                if (contact.type == 'u' && contact.code.equals(clipCode)) {
                                    known = true;
                                    break;
                                }
                            }
                        }
                    }
                    code = known ? "" : clipCode;
                }
                codeInput.setText(code);
                E.k_2 builder = new E.k_2(mainActivity);
                String title = NetworkUtil.string("main.join_group");
                e.b_2 alertParams = (e.b_2) builder.c;
                alertParams.d = title;
                LinearLayout layout = ViewHelpers.createDefaultVerticalLayout(mainActivity, 20, null, 2);
                ViewHelpers.addChildView(layout, codeInput, null);
                alertParams.s = layout;
                builder.l(NetworkUtil.string("dlg.ok"), new DialogActionListener(codeInput, 7, mainActivity));
                builder.j(NetworkUtil.string("dlg.cancel"), null);
                builder.m();
                return unit;
            }
            case 25:
                mainActivity.refreshConversationList();
                return unit;
            case 26:
                // Friend requests take priority: newFriendCount 2 with feedCount 5 shows only the
                // requests. feedCount matters only when newFriendCount is 0 or less.
                if (mainActivity.newFriendCount > 0) {
                    mainActivity.loadAndShowFriendRequests();
                } else if (mainActivity.feedCount > 0) {
                    // pendingRequests is cleared only on this path, before the friends load.
                    mainActivity.pendingRequests.clear();
                    mainActivity.loadAndShowFriends();
                } else {
                    mainActivity.showToast(NetworkUtil.string("contacts.no_requests"));
                }
                return unit;
            case 27:
                Log.i("PTT", "board opened");
                mainActivity.startActivity(new Intent(mainActivity, BoardActivity.class));
                return unit;
            default: {
                ArrayList contacts = mainActivity.mergedContacts;
                int size = contacts.size();
                Contact found = null;
                for (int i = 0; i < size; i++) {
                    Contact contact = (Contact) contacts.get(i);
                    // Takes the first contact of type 'a' in mergedContacts order; if there is
                    // none, nothing opens.
                    if (contact.type == 'a') {
                        found = contact;
                        break;
                    }
                }
                if (found != null) {
                    mainActivity.openChatDetailForContact(found);
                    // The chat detail is set up before the panel opens.
                    mainActivity.flowPanel.open();
                }
                return unit;
            }
        }
    }

    // Callback2: the flow panel this action was handed to has closed.
    @Override
    public void onPanelClosed() {
        // Runs the action for this kind again and drops its result, so for kind 8 the TeamActions
        // it builds is discarded.
        a();
    }
}
