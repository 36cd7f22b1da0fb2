/*
 * Implements the diagnostics screen's one-argument callbacks in a single Function1 class: the kind
 * chosen at construction picks one branch of invoke, and every branch returns Unit.INSTANCE. Three
 * branches take a k1.c_2 holding the outcome of a request and update the screen, show toasts or
 * build a dialog from JSON. Four take a LinearLayout and style it or fill it with a section, and
 * most take the clicked View and open a settings screen, dialog or activity. Section builders
 * create more instances of this class with other kinds as button handlers, so the views one branch
 * builds send their clicks into other branches. Branches share state through the
 * DiagnosticsActivity held here, such as dialog, log, serverEdit, busy, pendingPermission, checks,
 * netButton, voiceSession and myFaceBox. A branch that reads one of these needs the activity to
 * have set it first.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import k1.Pair;
import kotlin.Unit;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.http.AudioUtil;
import app.net.http.NetworkUtil;

import xin.ymgymg.ptt.BgGuideActivity;
import xin.ymgymg.ptt.DiagnosticsActivity;
import xin.ymgymg.ptt.HeadsetTestActivity;
import xin.ymgymg.ptt.LicencesActivity;
import xin.ymgymg.ptt.LoginActivity;
import xin.ymgymg.ptt.PttService;

/**
 * Callbacks used by the diagnostics screen; {@code kind} selects which one runs.
 */
public class DiagnosticsCallback implements Function1 {
    /**
     * Chooses the branch of invoke and never changes after construction. Values 0 to 28 have their
     * own case. Any other value reaches the default error-toast branch, including the 29 this
     * class passes for the avatar upload.
     */
    public final int kind;
    /**
     * The screen every branch acts on. It shows the toasts, starts the activities and services,
     * stops the service, and receives the views and dialog built here.
     */
    public final DiagnosticsActivity activity;

    /**
     * No range check is made on i, so an unknown value is accepted and later runs the default
     * branch.
     */
    public DiagnosticsCallback(DiagnosticsActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    /**
     * The argument's type depends on kind: k1.c_2 for 0 to 2, LinearLayout for 3, 8, 9 and 23, and
     * a View for the rest up to 28. Anything else must be a Throwable or null. An argument that
     * doesn't match its kind fails with ClassCastException at the cast at the top of the branch,
     * before any side effect.
     */
    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Outcome of the agents request. k1.c_2.a is applied to its a field first. A
                // non-null Throwable is toasted with its message, or with the net.failed text when
                // that message is null.
                k1.c_2 result = (k1.c_2) obj;
                int i = DiagnosticsActivity.DEFAULT_ORDINAL;
                Throwable error = k1.c_2.a(result.a);
                DiagnosticsActivity diagnosticsActivity = this.activity;
                if (error != null) {
                    String message = error.getMessage();
                    Toast.makeText(diagnosticsActivity, message == null ? NetworkUtil.formatTemplate("net.failed") : message, 1).show();
                }
                Object value = result.a;
                // Only a value that isn't a k1.b_2 is cast to JSONObject and rendered. A k1.b_2
                // value stops here, after the toast above.
                if (!(value instanceof k1.b_2)) {
                    JSONObject jSONObject = (JSONObject) value;
                    // The dialog is built only while the activity is neither finishing nor
                    // destroyed, so a result that arrives after the screen closed is dropped
                    // without touching any view.
                    if (!diagnosticsActivity.isFinishing() && !diagnosticsActivity.isDestroyed()) {
                        JSONArray optJSONArray = jSONObject.optJSONArray("agents");
                        // When the agents key is missing or isn't an array, optJSONArray returns
                        // null and 0 is passed as the upper bound to AudioUtil.range.
                        A1.a_2 range = AudioUtil.range(0, optJSONArray != null ? optJSONArray.length() : 0);
                        ArrayList helperAgentList = new ArrayList();
                        IntIterator it = range.iterator();
                        while (it.hasNext()) {
                            int nextInt = it.nextInt();
                            // org.json's optJSONObject returns null for entries that aren't
                            // objects, and those entries are skipped. For example, an array
                            // holding one object, the number 5 and a JSON null gives one agent.
                            JSONObject optJSONObject = optJSONArray.optJSONObject(nextInt);
                            if (optJSONObject != null) {
                                helperAgentList.add(optJSONObject);
                            }
                        }
                        ArrayList arrayList = new ArrayList();
                        Iterator it2 = helperAgentList.iterator();
                        while (it2.hasNext()) {
                            Object next = it2.next();
                            // The default of true keeps agents whose chats flag is true or absent,
                            // so only an explicit false hides one. For example, three agents with
                            // chats true, missing and false give two cards.
                            if (((JSONObject) next).optBoolean("chats", true)) {
                                arrayList.add(next);
                            }
                        }
                        // buildGroupList becomes the whole dialog body: a description line, then
                        // either the agents.none text or one card per agent that passed the
                        // filter.
                        LinearLayout buildGroupList = ViewUtils.createDefaultVerticalLayout(diagnosticsActivity, 16, null, 2);
                        ViewUtils.addChildView(buildGroupList, ViewUtils.createDefaultTextView(diagnosticsActivity, NetworkUtil.formatTemplate("agents.desc"), 13.0f, 2131034868, 4), null);
                        // The empty-state text depends on the filtered list, so it also shows when
                        // the server sent agents but every one had chats set to false.
                        if (arrayList.isEmpty()) {
                            TextView actionOrLabelButton = ViewUtils.createDefaultTextView(diagnosticsActivity, NetworkUtil.formatTemplate("agents.none"), 14.0f, 0, 12);
                            ViewUtils.addChildView(buildGroupList, actionOrLabelButton, null);
                            ViewUtils.setTopMargin(actionOrLabelButton, ViewUtils.dpToPx(diagnosticsActivity, 10));
                        }
                        for (Object obj2 : arrayList) {
                            JSONObject jSONObject2 = (JSONObject) obj2;
                            // optString gives an empty string for a missing id or name, so a card
                            // still renders. The id is what the checkbox listeners and the unlink
                            // and revoke handlers below receive.
                            String optString = jSONObject2.optString("id");
                            String optString2 = jSONObject2.optString("name");
                            LinearLayout dialogContentLayout = ViewUtils.createDefaultVerticalLayout(diagnosticsActivity, 12, null, 2);
                            dialogContentLayout.setBackground(ViewUtils.createRoundedDrawable(diagnosticsActivity, x.b_2.a(diagnosticsActivity, 2131034871), 10, x.b_2.a(diagnosticsActivity, 2131034212)));
                            // The header joins the name and the agent.tag text with a spaced
                            // middle dot. The agents.suspended text is appended the same way only
                            // when suspended is true.
                            TextView logoutText = ViewUtils.createDefaultTextView(diagnosticsActivity, optString2 + "  ·  " + NetworkUtil.formatTemplate("agent.tag") + (jSONObject2.optBoolean("suspended") ? "  ·  ".concat(NetworkUtil.formatTemplate("agents.suspended")) : ""), 15.0f, 0, 8);
                            ViewUtils.addChildView(dialogContentLayout, logoutText, null);
                            String optString3 = jSONObject2.optString("provider");
                            // The provider line appears only when provider is non-empty. It names
                            // the provider, then self_operated or partner wording depending on the
                            // self_operated flag, which defaults to false.
                            if (optString3.length() > 0) {
                                TextView actionOrLabelButton2 = ViewUtils.createDefaultTextView(diagnosticsActivity, E1.B_2.o(jSONObject2.optString("provider"), " · ", NetworkUtil.formatTemplate(jSONObject2.optBoolean("self_operated") ? "agents.self_operated" : "agents.partner")), 12.0f, 2131034868, 4);
                                ViewUtils.addChildView(dialogContentLayout, actionOrLabelButton2, null);
                            }
                            JSONArray optJSONArray2 = jSONObject2.optJSONArray("scopes");
                            // Scopes are listed only for a non-empty array. The range over its
                            // indexes goes to l1.i_2.w0 with a 、 separator and
                            // JsonArrayFunction(5, optJSONArray2), and the result follows the
                            // agents.does label.
                            if (optJSONArray2 != null && optJSONArray2.length() > 0) {
                                TextView actionOrLabelButton3 = ViewUtils.createDefaultTextView(diagnosticsActivity, E1.B_2.o(NetworkUtil.formatTemplate("agents.does"), "：", l1.i_2.w0(AudioUtil.range(0, optJSONArray2.length()), "、", null, new JsonArrayFunction(5, optJSONArray2), 30)), 13.0f, 0, 12);
                                ViewUtils.addChildView(dialogContentLayout, actionOrLabelButton3, null);
                            }
                            // since is read as a long, with 0 when missing, and
                            // AudioUtil.formatDate fills the date slot of agents.since. A linked
                            // agent also gets its link_note through agents.linked.
                            String since = NetworkUtil.formatTemplate("agents.since", new Pair("date", AudioUtil.formatDate(jSONObject2.optLong("since"))));
                            if (jSONObject2.optBoolean("linked")) {
                                since = E1.B_2.o(since, " · ", NetworkUtil.formatTemplate("agents.linked", new Pair("note", jSONObject2.optString("link_note"))));
                            }
                            TextView agentsMask = ViewUtils.createDefaultTextView(diagnosticsActivity, since, 12.0f, 2131034868, 4);
                            ViewUtils.addChildView(dialogContentLayout, agentsMask, null);
                            // The mute box is always present. It starts from the mute flag, and
                            // its ToggleListener gets the agent id with mode 0.
                            CheckBox checkBox = new CheckBox(diagnosticsActivity);
                            checkBox.setText(NetworkUtil.formatTemplate("agents.mute"));
                            checkBox.setChecked(jSONObject2.optBoolean("mute"));
                            checkBox.setOnCheckedChangeListener(new ToggleListener(optString, diagnosticsActivity, 0));
                            ViewUtils.addChildView(dialogContentLayout, checkBox, null);
                            // has is used instead of optBoolean, so the announce box shows
                            // whenever the key exists, even with the value false, and is left out
                            // only when the server omits the key. Its listener uses mode 1.
                            if (jSONObject2.has("announce")) {
                                CheckBox checkBox2 = new CheckBox(diagnosticsActivity);
                                checkBox2.setText(NetworkUtil.formatTemplate("agents.announce"));
                                checkBox2.setChecked(jSONObject2.optBoolean("announce"));
                                checkBox2.setOnCheckedChangeListener(new ToggleListener(optString, diagnosticsActivity, 1));
                                ViewUtils.addChildView(dialogContentLayout, checkBox2, null);
                            }
                            // The auto box depends on a different key than its own state: it shows
                            // only when attachments is true and starts from auto. Its listener
                            // uses mode 2.
                            if (jSONObject2.optBoolean("attachments")) {
                                CheckBox autoRenewCheckbox = new CheckBox(diagnosticsActivity);
                                autoRenewCheckbox.setText(NetworkUtil.formatTemplate("agents.auto"));
                                autoRenewCheckbox.setChecked(jSONObject2.optBoolean("auto"));
                                autoRenewCheckbox.setOnCheckedChangeListener(new ToggleListener(optString, diagnosticsActivity, 2));
                                ViewUtils.addChildView(dialogContentLayout, autoRenewCheckbox, null);
                            }
                            LinearLayout agentesFields = ViewUtils.createDefaultHorizontalLayout(diagnosticsActivity, 0, null, 3);
                            String agentesUrl = jSONObject2.optString("privacy_url");
                            if (kotlin.text.StringsKt.startsWith(agentesUrl, "https://", false)) {
                                Button button = ViewUtils.createButton(diagnosticsActivity, NetworkUtil.formatTemplate("legal.privacy"), false, new DiagnosticsSectionHandler(diagnosticsActivity, agentesUrl, 0));
                                LinearLayout.LayoutParams deleteGroup = ViewUtils.createLayoutParams(0, 0, 2);
                                deleteGroup.rightMargin = ViewUtils.dpToPx(diagnosticsActivity, 6);
                                ViewUtils.addChildView(agentesFields, button, deleteGroup);
                            }
                            if (jSONObject2.optBoolean("linked")) {
                                // Unlink is offered only to linked agents and receives the agent
                                // id, not the URL that the privacy handler above receives.
                                Button button2 = ViewUtils.createButton(diagnosticsActivity, NetworkUtil.formatTemplate("agents.unlink"), false, new DiagnosticsSectionHandler(optString, diagnosticsActivity, 1));
                                LinearLayout.LayoutParams minAge = ViewUtils.createLayoutParams(0, 0, 2);
                                minAge.rightMargin = ViewUtils.dpToPx(diagnosticsActivity, 6);
                                ViewUtils.addChildView(agentesFields, button2, minAge);
                            }
                            // Revoke is on every card and receives both the display name and the
                            // id. Its text color comes from a fixed hex literal instead of a
                            // resource.
                            TextView actionOrLabelButton4 = ViewUtils.createButton(diagnosticsActivity, NetworkUtil.formatTemplate("agents.revoke"), false, new ActionLambda2(diagnosticsActivity, optString2, optString, 2));
                            actionOrLabelButton4.setTextColor(Color.parseColor("#C0392B"));
                            ViewUtils.addChildView(agentesFields, actionOrLabelButton4, ViewUtils.createLayoutParams(0, 0, 2));
                            // The button row and then the whole card each get their own params
                            // with a top margin: dpToPx(6) for the row inside the card and
                            // dpToPx(10) between cards.
                            LinearLayout.LayoutParams gestationalAgeParams = ViewUtils.createLayoutParams(0, 0, 7);
                            gestationalAgeParams.topMargin = ViewUtils.dpToPx(diagnosticsActivity, 6);
                            ViewUtils.addChildView(dialogContentLayout, agentesFields, gestationalAgeParams);
                            LinearLayout.LayoutParams paramsAgente = ViewUtils.createLayoutParams(0, 0, 7);
                            paramsAgente.topMargin = ViewUtils.dpToPx(diagnosticsActivity, 10);
                            ViewUtils.addChildView(buildGroupList, dialogContentLayout, paramsAgente);
                        }
                        // A dialog stored by an earlier call is dismissed before the new one takes
                        // its place in diagnosticsActivity.dialog. Repeated results therefore
                        // leave only the newest one referenced.
                        e.e_2 alertDialog2 = diagnosticsActivity.dialog;
                        if (alertDialog2 != null) {
                            alertDialog2.dismiss();
                        }
                        E.k_2 alertBuilder = new E.k_2(diagnosticsActivity);
                        String formatTemplate = NetworkUtil.formatTemplate("agents.title");
                        // The builder's c object takes the title in d and the content view in s.
                        // Wrapping buildGroupList in a ScrollView lets a long agent list scroll
                        // inside the content area.
                        e.b_2 paramsAlert = (e.b_2) alertBuilder.c;
                        paramsAlert.d = formatTemplate;
                        ScrollView scrollGroups = new ScrollView(diagnosticsActivity);
                        scrollGroups.addView(buildGroupList);
                        paramsAlert.s = scrollGroups;
                        // A single dlg.close button with no listener is set. The object m()
                        // returns is kept on the activity so the next call can dismiss it.
                        alertBuilder.l(NetworkUtil.formatTemplate("dlg.close"), null);
                        diagnosticsActivity.dialog = alertBuilder.m();
                    }
                }
                return Unit.INSTANCE;
            case 1:
                // Outcome of the account-deletion request sent from this screen.
                k1.c_2 result2 = (k1.c_2) obj;
                int i2 = DiagnosticsActivity.DEFAULT_ORDINAL;
                Object value2 = result2.a;
                DiagnosticsActivity diagnosticsActivity2 = this.activity;
                // A value that isn't k1.b_2 runs the sign-out steps in order. It posts
                // ActionRunnable(20) to the shared handler, stops PttService, resets the stored
                // last time for the current id to 0, toasts, clears the session prefs, opens
                // LoginActivity and finishes this screen.
                if (!(value2 instanceof k1.b_2)) {
                    Context context = AppGlobals.appContext;
                    ActionRunnable actionRunnable = new ActionRunnable(20);
                    AppGlobals.handler.post(actionRunnable);
                    diagnosticsActivity2.stopService(new Intent(diagnosticsActivity2, (Class<?>) PttService.class));
                    // The id is read through HeadsetAudio.getMyId before clearSessionPrefs runs
                    // two lines later.
                    HeadsetAudio.saveLastTime(HeadsetAudio.getMyId(), 0L);
                    Toast.makeText(diagnosticsActivity2, NetworkUtil.formatTemplate("settings.deleted"), 1).show();
                    HeadsetAudio.clearSessionPrefs();
                    diagnosticsActivity2.startActivity(new Intent(diagnosticsActivity2, (Class<?>) LoginActivity.class).addFlags(268468224));
                    diagnosticsActivity2.finish();
                }
                // This check runs for every result, after the success branch. It toasts only when
                // k1.c_2.a yields a Throwable, and falls back to net.failed for a null message.
                Throwable error2 = k1.c_2.a(result2.a);
                if (error2 != null) {
                    String message2 = error2.getMessage();
                    Toast.makeText(diagnosticsActivity2, message2 == null ? NetworkUtil.formatTemplate("net.failed") : message2, 0).show();
                }
                return Unit.INSTANCE;
            case 2:
                // Outcome of an unblock request. Only a value that isn't k1.b_2 shows
                // mod.unblocked, and any other outcome is silent in this branch.
                k1.c_2 result3 = (k1.c_2) obj;
                int i3 = DiagnosticsActivity.DEFAULT_ORDINAL;
                Object value3 = result3.a;
                if (!(value3 instanceof k1.b_2)) {
                    Toast.makeText(this.activity, NetworkUtil.formatTemplate("mod.unblocked"), 0).show();
                }
                return Unit.INSTANCE;
            case 3:
                // Fills the account section from top to bottom: a box kept as myFaceBox, then the
                // nickname, code, blocklist, hardware-device, logout and delete-account buttons.
                LinearLayout section = (LinearLayout) obj;
                int i4 = DiagnosticsActivity.DEFAULT_ORDINAL;
                DiagnosticsActivity diagnosticsActivity3 = this.activity;
                // Kind 23 styles this box through createVerticalLayout, and the activity keeps a
                // reference to it in myFaceBox.
                LinearLayout buildError = ViewUtils.createVerticalLayout(diagnosticsActivity3, 12, new DiagnosticsCallback(diagnosticsActivity3, 23));
                diagnosticsActivity3.myFaceBox = buildError;
                ViewUtils.addChildView(section, buildError, null);
                String formatTemplate2 = NetworkUtil.formatTemplate("nickname.edit");
                List list = LanguageManager.languages;
                SharedPreferences sharedPreferences2 = HeadsetAudio.prefs;
                // The me preference holds a JSON object as text. A missing key, or text that
                // throws while parsing, leaves me null, because any Throwable from the JSONObject
                // constructor is caught and wrapped instead of escaping.
                String string = sharedPreferences2.getString("me", null);
                JSONObject me;
                if (string != null) {
                    Object parsed;
                    try {
                        parsed = new JSONObject(string);
                    } catch (Throwable th) {
                        parsed = new k1.b_2(th);
                    }
                    me = (JSONObject) (parsed instanceof k1.b_2 ? null : parsed);
                } else {
                    me = null;
                }
                // The label is nickname.edit plus the name from me, run through
                // LanguageManager.localizeUserName. Without a me object, that method receives
                // null.
                Button nicknameColumn = ViewUtils.createButton(diagnosticsActivity3, E1.B_2.o(formatTemplate2, " · ", LanguageManager.localizeUserName(me != null ? me.optString("name") : null)), false, new ActionHandler2(18));
                // A separate click listener is set after the button is created. It receives the
                // button itself and mode 0.
                nicknameColumn.setOnClickListener(new DiagnosticsClickListener2(diagnosticsActivity3, nicknameColumn, 0));
                LinearLayout.LayoutParams nicknameParams = ViewUtils.createLayoutParams(0, 0, 7);
                nicknameParams.topMargin = ViewUtils.dpToPx(diagnosticsActivity3, 10);
                ViewUtils.addChildView(section, nicknameColumn, nicknameParams);
                // The code row takes its label from DiagnosticsActivity.codeRowText and, like the
                // nickname button, gets its own listener with the button itself, here mode 1.
                Button settingsButton = ViewUtils.createButton(diagnosticsActivity3, DiagnosticsActivity.codeRowText(), false, new ActionHandler2(19));
                settingsButton.setOnClickListener(new DiagnosticsClickListener2(diagnosticsActivity3, settingsButton, 1));
                LinearLayout.LayoutParams settingsParams = ViewUtils.createLayoutParams(0, 0, 7);
                settingsParams.topMargin = ViewUtils.dpToPx(diagnosticsActivity3, 6);
                ViewUtils.addChildView(section, settingsButton, settingsParams);
                // The blocklist, hardware-device, logout and delete-account buttons all send their
                // clicks back into this class, with kinds 25 to 28.
                Button blocklistButton = ViewUtils.createButton(diagnosticsActivity3, NetworkUtil.formatTemplate("mod.blocklist"), false, new DiagnosticsCallback(diagnosticsActivity3, 25));
                LinearLayout.LayoutParams blocklistParams = ViewUtils.createLayoutParams(0, 0, 7);
                blocklistParams.topMargin = ViewUtils.dpToPx(diagnosticsActivity3, 6);
                ViewUtils.addChildView(section, blocklistButton, blocklistParams);
                Button deviceKeysButton = ViewUtils.createButton(diagnosticsActivity3, NetworkUtil.formatTemplate("hwdev.title"), false, new DiagnosticsCallback(diagnosticsActivity3, 26));
                LinearLayout.LayoutParams deviceKeysParams = ViewUtils.createLayoutParams(0, 0, 7);
                deviceKeysParams.topMargin = ViewUtils.dpToPx(diagnosticsActivity3, 6);
                ViewUtils.addChildView(section, deviceKeysButton, deviceKeysParams);
                Button logoutButton = ViewUtils.createButton(diagnosticsActivity3, NetworkUtil.formatTemplate("settings.logout"), false, new DiagnosticsCallback(diagnosticsActivity3, 27));
                LinearLayout.LayoutParams logoutParams = ViewUtils.createLayoutParams(0, 0, 7);
                // Logout gets a top margin of dpToPx(16) instead of dpToPx(6), which sets the two
                // closing account actions apart from the buttons above.
                logoutParams.topMargin = ViewUtils.dpToPx(diagnosticsActivity3, 16);
                ViewUtils.addChildView(section, logoutButton, logoutParams);
                TextView deleteAccountButton = ViewUtils.createButton(diagnosticsActivity3, NetworkUtil.formatTemplate("settings.delete_account"), false, new DiagnosticsCallback(diagnosticsActivity3, 28));
                // The delete-account text is colored from a resource through x.b_2.a, while agent
                // revoke uses a hex literal.
                deleteAccountButton.setTextColor(x.b_2.a(diagnosticsActivity3, 2131034893));
                LinearLayout.LayoutParams deleteAccountParams = ViewUtils.createLayoutParams(0, 0, 7);
                deleteAccountParams.topMargin = ViewUtils.dpToPx(diagnosticsActivity3, 6);
                ViewUtils.addChildView(section, deleteAccountButton, deleteAccountParams);
                return Unit.INSTANCE;
            case 4:
                View button = (View) obj;
                int i5 = DiagnosticsActivity.DEFAULT_ORDINAL;
                TextView textView = this.activity.log;
                // The log view stays in place and only its text is replaced with an empty string.
                textView.setText("");
                return Unit.INSTANCE;
            case 5:
                View button2 = (View) obj;
                int i6 = DiagnosticsActivity.DEFAULT_ORDINAL;
                this.activity.finish();
                return Unit.INSTANCE;
            case 6:
                View emb = (View) obj;
                int i7 = DiagnosticsActivity.DEFAULT_ORDINAL;
                EditText editText = this.activity.serverEdit;
                // The server text is read from serverEdit and passed through D1.h_2.a1 with '/'
                // before it is validated.
                String trim = D1.h_2.a1(E1.B_2.i(editText), '/');
                HttpUrl httpUrl = null;
                try {
                    // OkHttp's builder with a null base accepts only absolute http or https URLs.
                    // Text with no scheme, or with a malformed host, throws
                    // IllegalArgumentException, and httpUrl stays null.
                    HttpUrl.Builder parse = new HttpUrl.Builder();
                    parse.parse$okhttp(null, trim);
                    httpUrl = parse.build();
                } catch (IllegalArgumentException unused) {
                    // not a valid URL; reported below
                }
                if (httpUrl != null) {
                    String scheme = httpUrl.scheme();
                    // A failed parse and a rejected scheme end in the same net.failed toast, and
                    // nothing is written in either case.
                    if ("https".equals(scheme) || "http".equals(scheme)) {
                        SharedPreferences sharedPreferences3 = HeadsetAudio.prefs;
                        // The stored value is the same text run through Z0 and then a1 with '/'.
                        // apply writes the preference without blocking the click.
                        sharedPreferences3.edit().putString("server", D1.h_2.a1(D1.h_2.Z0(trim).toString(), '/')).apply();
                        Toast.makeText(this.activity, NetworkUtil.formatTemplate("diag.server_saved"), 0).show();
                    } else {
                        Toast.makeText(this.activity, NetworkUtil.formatTemplate("net.failed"), 0).show();
                    }
                } else {
                    Toast.makeText(this.activity, NetworkUtil.formatTemplate("net.failed"), 0).show();
                }
                return Unit.INSTANCE;
            case 7:
                View button3 = (View) obj;
                int i8 = DiagnosticsActivity.DEFAULT_ORDINAL;
                DiagnosticsActivity diagnosticsActivity4 = this.activity;
                // Kind 18 does the same launch with busy set to true. The flag is the only
                // difference between the two, and it is set before launch is called.
                diagnosticsActivity4.busy = false;
                androidx.activity.result.i_2 permissionLauncher = ViewUtils.createResultLauncher();
                diagnosticsActivity4.pendingPermission.launch(permissionLauncher);
                return Unit.INSTANCE;
            case 8:
                // Fills the diagnostics section in order: the checks text view, a network button,
                // the voice-session panel, the guide, battery and app-settings buttons, and the
                // keep-alive checkbox.
                LinearLayout section2 = (LinearLayout) obj;
                int i9 = DiagnosticsActivity.DEFAULT_ORDINAL;
                DiagnosticsActivity diagnosticsActivity5 = this.activity;
                // checks starts with empty text and is kept on the activity so its text can be set
                // afterwards.
                TextView textView2 = ViewUtils.createDefaultTextView(diagnosticsActivity5, "", 14.0f, 0, 12);
                diagnosticsActivity5.checks = textView2;
                ViewUtils.addChildView(section2, textView2, null);
                // The network button sends clicks to kind 16. It is given visibility 8 right after
                // being added and is kept in netButton.
                final Button micModeButton = ViewUtils.createButton(diagnosticsActivity5, "📶 ".concat(NetworkUtil.formatTemplate("diag.conn_open_net")), true, new DiagnosticsCallback(diagnosticsActivity5, 16));
                LinearLayout.LayoutParams layoutParamsMicPick = ViewUtils.createLayoutParams(0, 0, 7);
                layoutParamsMicPick.topMargin = ViewUtils.dpToPx(diagnosticsActivity5, 8);
                ViewUtils.addChildView(section2, micModeButton, layoutParamsMicPick);
                micModeButton.setVisibility(8);
                diagnosticsActivity5.netButton = micModeButton;
                // The panel is built around a DiagnosticsTask with mode 6. Its root view joins the
                // section, and the activity keeps the panel as voiceSession.
                DiagnosticsTask diagnosticsTask = new DiagnosticsTask(diagnosticsActivity5, 6);
                VoiceSessionPanel voiceSessionPanel = new VoiceSessionPanel(diagnosticsActivity5, diagnosticsTask);
                diagnosticsActivity5.voiceSession = voiceSessionPanel;
                LinearLayout layoutRoot = voiceSessionPanel.root;
                LinearLayout.LayoutParams layoutParamsMic2 = ViewUtils.createLayoutParams(0, 0, 7);
                layoutParamsMic2.topMargin = ViewUtils.dpToPx(diagnosticsActivity5, 10);
                ViewUtils.addChildView(section2, layoutRoot, layoutParamsMic2);
                // The third createButton argument is true unless GuideHelper.isHarmony returns
                // true. The network button passes true here and the battery and app-settings
                // buttons pass false.
                final Button voiceSpeed2xButton = ViewUtils.createButton(diagnosticsActivity5, "🛠 ".concat(NetworkUtil.formatTemplate("guide.title")), !GuideHelper.isHarmony()
, new DiagnosticsCallback(diagnosticsActivity5, 17));
                LinearLayout.LayoutParams paramsButtonGuide = ViewUtils.createLayoutParams(0, 0, 7);
                paramsButtonGuide.topMargin = ViewUtils.dpToPx(diagnosticsActivity5, 10);
                ViewUtils.addChildView(section2, voiceSpeed2xButton, paramsButtonGuide);
                final Button voiceSpeed1_5xButton = ViewUtils.createButton(diagnosticsActivity5, NetworkUtil.formatTemplate("diag.battery"), false, new DiagnosticsCallback(diagnosticsActivity5, 19));
                LinearLayout.LayoutParams paramsButtonBattery = ViewUtils.createLayoutParams(0, 0, 7);
                paramsButtonBattery.topMargin = ViewUtils.dpToPx(diagnosticsActivity5, 6);
                ViewUtils.addChildView(section2, voiceSpeed1_5xButton, paramsButtonBattery);
                final Button voiceSpeed0_5xButton = ViewUtils.createButton(diagnosticsActivity5, NetworkUtil.formatTemplate("diag.app_settings"), false, new DiagnosticsCallback(diagnosticsActivity5, 20));
                LinearLayout.LayoutParams paramsButtonAppSettings = ViewUtils.createLayoutParams(0, 0, 7);
                paramsButtonAppSettings.topMargin = ViewUtils.dpToPx(diagnosticsActivity5, 6);
                ViewUtils.addChildView(section2, voiceSpeed0_5xButton, paramsButtonAppSettings);
                CheckBox keepScreenOnCheckbox = new CheckBox(diagnosticsActivity5);
                keepScreenOnCheckbox.setText(NetworkUtil.formatTemplate("diag.keep_alive"));
                SharedPreferences sharedPreferences4 = HeadsetAudio.prefs;
                // The box starts from keep_silent, falling back to DebugFlags.defaultKeepSilent
                // while the preference has never been written. Changes go to SettingToggleListener
                // with mode 0.
                keepScreenOnCheckbox.setChecked(sharedPreferences4.getBoolean("keep_silent", DebugFlags.defaultKeepSilent()));
                keepScreenOnCheckbox.setOnCheckedChangeListener(new SettingToggleListener(diagnosticsActivity5, 0));
                LinearLayout.LayoutParams layoutParamsKeepScreenOn = ViewUtils.createLayoutParams(0, 0, 7);
                layoutParamsKeepScreenOn.topMargin = ViewUtils.dpToPx(diagnosticsActivity5, 6);
                ViewUtils.addChildView(section2, keepScreenOnCheckbox, layoutParamsKeepScreenOn);
                return Unit.INSTANCE;
            case 9:
                LinearLayout vbox = (LinearLayout) obj;
                int i10 = DiagnosticsActivity.DEFAULT_ORDINAL;
                // Kinds 9 and 23 give a layout the same rounded shape and second color, and differ
                // only in the first color resource.
                vbox.setBackground(ViewUtils.createRoundedDrawable(this.activity, ViewUtils.getThemeColor(this.activity, 2131034871), 10, ViewUtils.getThemeColor(this.activity, 2131034212)));
                return Unit.INSTANCE;
            case 10:
                View it3 = (View) obj;
                int i11 = DiagnosticsActivity.DEFAULT_ORDINAL;
                DiagnosticsActivity diagnosticsActivity6 = this.activity;
                // Asks for confirmation before removing the avatar. The avatar.remove button
                // carries MemoryDialogListener mode 2, and dlg.cancel has no listener.
                E.k_2 alertBuilder2 = new E.k_2(diagnosticsActivity6);
                String formatTemplate3 = NetworkUtil.formatTemplate("avatar.remove_confirm");
                ((e.b_2) alertBuilder2.c).f = formatTemplate3;
                alertBuilder2.l(NetworkUtil.formatTemplate("avatar.remove"), new MemoryDialogListener(diagnosticsActivity6, 2));
                alertBuilder2.j(NetworkUtil.formatTemplate("dlg.cancel"), null);
                alertBuilder2.m();
                return Unit.INSTANCE;
            case 11:
                View emb2 = (View) obj;
                int i12 = DiagnosticsActivity.DEFAULT_ORDINAL;
                List list2 = LanguageManager.languages;
                // The language list is chosen entirely in LanguageManager's own dialog, opened on
                // this activity.
                LanguageManager.showLanguageDialog(this.activity);
                return Unit.INSTANCE;
            case 12:
                View it4 = (View) obj;
                int i13 = DiagnosticsActivity.DEFAULT_ORDINAL;
                AppUpdater updater = AppUpdater.instance;
                // The update check is started from this screen with true as its second argument.
                AppUpdater.checkForUpdate(this.activity, true);
                return Unit.INSTANCE;
            case 13:
                View it5 = (View) obj;
                int i14 = DiagnosticsActivity.DEFAULT_ORDINAL;
                // Both legal links go through ViewUtils.openServerPage with a path: /privacy here
                // and /terms in the next case.
                ViewUtils.openServerPage(this.activity, "/privacy");
                return Unit.INSTANCE;
            case 14:
                View emb3 = (View) obj;
                int i15 = DiagnosticsActivity.DEFAULT_ORDINAL;
                ViewUtils.openServerPage(this.activity, "/terms");
                return Unit.INSTANCE;
            case 15:
                View it6 = (View) obj;
                int i16 = DiagnosticsActivity.DEFAULT_ORDINAL;
                DiagnosticsActivity diagnosticsActivity8 = this.activity;
                diagnosticsActivity8.startActivity(new Intent(diagnosticsActivity8, (Class<?>) LicencesActivity.class));
                return Unit.INSTANCE;
            case 16:
                View it7 = (View) obj;
                int i17 = DiagnosticsActivity.DEFAULT_ORDINAL;
                DiagnosticsActivity diagnosticsActivity9 = this.activity;
                // try each settings screen in turn until one opens
                Iterator it8 = l1.j_2.j0(new String[]{"android.settings.panel.action.INTERNET_CONNECTIVITY", "android.settings.WIRELESS_SETTINGS", "android.settings.SETTINGS"}).iterator();
                while (it8.hasNext()) {
                    String action = (String) it8.next();
                    Object outcome;
                    try {
                        diagnosticsActivity9.startActivity(new Intent(action));
                        outcome = Unit.INSTANCE;
                    } catch (Throwable th) {
                        outcome = new k1.b_2(th);
                    }
                    if (!(outcome instanceof k1.b_2)) {
                        Log.i("PTT", "settings: network settings opened (" + action + ")");
                        return Unit.INSTANCE;
                    }
                }
                return Unit.INSTANCE;
            case 17:
                View it9 = (View) obj;
                int i18 = DiagnosticsActivity.DEFAULT_ORDINAL;
                DiagnosticsActivity diagnosticsActivity10 = this.activity;
                diagnosticsActivity10.startActivity(new Intent(diagnosticsActivity10, (Class<?>) BgGuideActivity.class));
                return Unit.INSTANCE;
            case 18:
                View it10 = (View) obj;
                int i19 = DiagnosticsActivity.DEFAULT_ORDINAL;
                this.activity.busy = true;
                androidx.activity.result.i_2 permissionLauncher2 = ViewUtils.createResultLauncher();
                this.activity.pendingPermission.launch(permissionLauncher2);
                return Unit.INSTANCE;
            case 19:
                View it11 = (View) obj;
                int i20 = DiagnosticsActivity.DEFAULT_ORDINAL;
                DiagnosticsActivity diagnosticsActivity11 = this.activity;
                try {
                    // Asks to exempt this package from battery optimization, using a package: URI
                    // built from getPackageName. If that start throws an Exception, the general
                    // optimization settings list is opened instead.
                    Uri parse2 = Uri.parse("package:" + diagnosticsActivity11.getPackageName());
                    diagnosticsActivity11.startActivity(new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", parse2));
                } catch (Exception unused2) {
                    diagnosticsActivity11.startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                }
                return Unit.INSTANCE;
            case 20:
                View it12 = (View) obj;
                int i21 = DiagnosticsActivity.DEFAULT_ORDINAL;
                DiagnosticsActivity diagnosticsActivity12 = this.activity;
                try {
                    Uri parse3 = Uri.parse("package:" + diagnosticsActivity12.getPackageName());
                    // Opens this app's details page through the same package: URI. A Throwable
                    // here is caught and nothing else is tried.
                    diagnosticsActivity12.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", parse3));
                } catch (Throwable th2) {
                    // settings screen unavailable; nothing else to try
                }
                return Unit.INSTANCE;
            case 21:
                View it13 = (View) obj;
                int i22 = DiagnosticsActivity.DEFAULT_ORDINAL;
                // Opens accessibility settings with a plain startActivity that has no catch around
                // it, unlike kinds 16, 19 and 20.
                this.activity.startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
                return Unit.INSTANCE;
            case 22:
                View it14 = (View) obj;
                int i23 = DiagnosticsActivity.DEFAULT_ORDINAL;
                DiagnosticsActivity diagnosticsActivity13 = this.activity;
                diagnosticsActivity13.startActivity(new Intent(diagnosticsActivity13, (Class<?>) HeadsetTestActivity.class));
                return Unit.INSTANCE;
            case 23:
                LinearLayout vbox2 = (LinearLayout) obj;
                int i24 = DiagnosticsActivity.DEFAULT_ORDINAL;
                vbox2.setBackground(ViewUtils.createRoundedDrawable(this.activity, ViewUtils.getThemeColor(this.activity, 2131034147), 10, ViewUtils.getThemeColor(this.activity, 2131034212)));
                return Unit.INSTANCE;
            case 24:
                View it15 = (View) obj;
                int i25 = DiagnosticsActivity.DEFAULT_ORDINAL;
                // The avatar work runs through AppExecutors.runAsync with AvatarOrPrefsRequest(0,
                // true). Its AvatarCallback wraps a kind 29 instance, which reaches the default
                // branch and toasts a Throwable it is given.
                Object avatarHelper = AvatarHelper.INSTANCE;
                DiagnosticsActivity diagnosticsActivity14 = this.activity;
                DiagnosticsCallback onAvatarDone = new DiagnosticsCallback(diagnosticsActivity14, 29);
                AppExecutors.runAsync(new AvatarOrPrefsRequest(0, true), new AvatarCallback(true, onAvatarDone, 1));
                return Unit.INSTANCE;
            case 25:
                View it16 = (View) obj;
                int i26 = DiagnosticsActivity.DEFAULT_ORDINAL;
                DiagnosticsActivity diagnosticsActivity15 = this.activity;
                // The blocklist is fetched by SettingsValueSupplier mode 27 through
                // AppExecutors.runAsync, and DiagnosticsCallback3 mode 10 receives the outcome.
                AppExecutors.runAsync(new SettingsValueSupplier(27), new DiagnosticsCallback3(diagnosticsActivity15, 10));
                return Unit.INSTANCE;
            case 26:
                View it17 = (View) obj;
                int i27 = DiagnosticsActivity.DEFAULT_ORDINAL;
                D1.g deviceDialogs = DeviceDialogs.INSTANCE;
                // Refreshing hardware devices is handed entirely to DeviceDialogs, with this
                // activity as the argument.
                DeviceDialogs.refreshDevices(this.activity);
                return Unit.INSTANCE;
            case 27:
                View emb4 = (View) obj;
                int i28 = DiagnosticsActivity.DEFAULT_ORDINAL;
                // Logout first posts ActionRunnable(20) and stops PttService, the same first two
                // steps as a successful deletion in kind 1. Only after that does
                // SettingsValueSupplier mode 24 run asynchronously, with DiagnosticsCallback3 mode
                // 7 handling its outcome.
                DiagnosticsActivity diagnosticsActivity16 = this.activity;
                Context context2 = AppGlobals.appContext;
                ActionRunnable actionRunnable2 = new ActionRunnable(20);
                AppGlobals.handler.post(actionRunnable2);
                diagnosticsActivity16.stopService(new Intent(diagnosticsActivity16, (Class<?>) PttService.class));
                AppExecutors.runAsync(new SettingsValueSupplier(24), new DiagnosticsCallback3(diagnosticsActivity16, 7));
                return Unit.INSTANCE;
            case 28:
                View it18 = (View) obj;
                int i29 = DiagnosticsActivity.DEFAULT_ORDINAL;
                DiagnosticsActivity diagnosticsActivity17 = this.activity;
                // The confirmation is built only while ViewUtils.isActivityAlive returns true, and
                // otherwise the click is ignored. The delete_btn button carries
                // MemoryDialogListener mode 3, and dlg.cancel has no listener.
                if (ViewUtils.isActivityAlive(diagnosticsActivity17)) {
                    E.k_2 alertBuilder3 = new E.k_2(diagnosticsActivity17);
                    String formatTemplate4 = NetworkUtil.formatTemplate("settings.delete_account");
                    e.b_2 paramsDeleteDlg = (e.b_2) alertBuilder3.c;
                    paramsDeleteDlg.d = formatTemplate4;
                    paramsDeleteDlg.f = NetworkUtil.formatTemplate("settings.delete_confirm");
                    alertBuilder3.l(NetworkUtil.formatTemplate("settings.delete_btn"), new MemoryDialogListener(diagnosticsActivity17, 3));
                    alertBuilder3.j(NetworkUtil.formatTemplate("dlg.cancel"), null);
                    alertBuilder3.m();
                }
                return Unit.INSTANCE;
            default:
                // Reached for kind 29 and any other value with no case of its own. The argument
                // must be a Throwable or null, or the cast fails.
                Throwable error3 = (Throwable) obj;
                int i30 = DiagnosticsActivity.DEFAULT_ORDINAL;
                // A null Throwable shows nothing. A Throwable without a message shows the generic
                // network-failure text instead.
                if (error3 != null) {
                    String message3 = error3.getMessage();
                    Toast.makeText(this.activity, message3 == null ? NetworkUtil.formatTemplate("net.failed") : message3, 1).show();
                }
                return Unit.INSTANCE;
        }
    }
}
