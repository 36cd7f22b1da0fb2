/*
 * Turns the results of background requests into Android dialogs and toasts, with one branch of
 * invoke for each kind value fixed at construction. Kinds 0, 1, 2, 4, 5 and the default branch
 * take a k1.c_2 result and do nothing once the activity is no longer alive. Otherwise they report
 * a failure as a message and, on success, build either a scrollable card list (the app list, the
 * signed-in clients list, the hardware device list) or a short confirmation. Kind 3 instead takes
 * a JSONObject proof and starts an ApiCall through MainHandler.runAsync, handing it a new kind 4
 * instance so the reply comes back into this class. The branches share state through AuthFlow's
 * static fields and AppState.prefs, and each list dialog is stored into a holder that its card
 * handlers receive before the dialog is shown.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import k1.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

import app.broadcast.Colors;
import text.TextUtils2;
import app.net.http.AudioUtil;
import app.i18n.I18n;
import kotlin.collections.CollectionsKt;

/**
 * Used as a Kotlin callback: the caller passes one argument to invoke and gets Unit.INSTANCE back.
 * A kind outside 0 to 5 falls to the default branch, which handles the take-over reply.
 */
public final class SessionCallback implements Function1 {
    /**
     * Chooses the branch of invoke. It is final, so one instance handles one kind of result for
     * its whole life.
     */
    public final int kind;
    /**
     * Host for every view, dialog and toast built here. All branches except kind 3 check
     * ViewUtils.isActivityAlive on it before using it; kind 3 only hands it on to the kind 4
     * instance it creates.
     */
    public final Activity activity;

    public SessionCallback(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Each case casts obj to the type its producer delivers. Every case except 3 expects a
        // k1.c_2, and kind 3 expects a bare JSONObject, so a mismatched producer fails with a
        // ClassCastException here.
        switch(this.kind) {
            case 0:
                k1.c_2 result = (k1.c_2)obj;
                Activity activity = this.activity;
                // When the activity is finishing or gone, the result is dropped without any
                // message and the branch just returns Unit.
                if(ViewUtils.isActivityAlive(activity)) {
                    // A non-null throwable from this lookup is shown as a toast, using the
                    // net.failed text when it has no message. The success path below is decided
                    // separately, by whether result.a is a k1.b_2.
                    Throwable error = k1.c_2.a(result.a);
                    if(error != null) {
                        String message = error.getMessage();
                        AuthFlow.showToast(activity, message == null ? I18n.formatTemplate("net.failed") : message);
                    }
                    Object value = result.a;
                    // Only a value that is not a k1.b_2 is treated as the JSON reply; the cast to
                    // JSONObject relies on the producer delivering exactly that type on success.
                    if(!(value instanceof k1.b_2)) {
                        JSONObject json = (JSONObject)value;
                        // A reply without an apps array passes null to AuthFlow.toObjectList. The
                        // returned list is then both cached and drawn.
                        ArrayList apps = AuthFlow.toObjectList(json.optJSONArray("apps"));
                        // The app list, the prefs token and the current time are cached in
                        // AuthFlow statics before any view is built, so they are updated even if
                        // building the dialog fails later.
                        AuthFlow.pendingResult = apps;
                        SharedPreferences prefs = AppState.prefs;
                        // When AppState.prefs has not been set, the else branch throws instead of
                        // building the dialog, and the cached list above stays updated.
                        if(prefs != null) {
                            AuthFlow.pendingUrl = prefs.getString("token", null);
                            // Stamps the time of this successful load. Kind 2 resets it to 0 after
                            // a revoke succeeds.
                            AuthFlow.lastPollTime = System.currentTimeMillis();
                            LinearLayout layout = ViewUtils.createDefaultVerticalLayout(activity, 20, null, 2);
                            // The same description label slot shows either the app description or
                            // the no-apps text, so an empty list still opens a dialog that holds
                            // only this label.
                            String desc = I18n.formatTemplate(!apps.isEmpty() ? "yapp.apps_desc" : "yapp.apps_none");
                            ViewUtils.addChildView(layout, ViewUtils.createLabel(activity, desc, 13.0F, 0x7F0502F4, 4), null);
                            // holder goes to every card's ComputerData before the dialog exists.
                            // Its dialog field is filled right after create and before show, so it is
                            // set before any card can be tapped.
                            D1.g holder = new app.util.DialogHolder();
                            for(Object item : apps) {
                                JSONObject app = (JSONObject)item;
                                String name = app.optString("name");
                                // One ActionTask per app is shared by three entry points: a tap on
                                // the card, the open-on-phone button, and the on-computer link
                                // when there is one. All three therefore act on the same app JSON,
                                // name and holder.
                                ActionTask onLongClick = new ActionTask(holder, activity, app, name, 0);
                                // Both colours are looked up again for every card. The resource
                                // ids are passed straight to Colors.getColor.
                                int color = Colors.getColor(activity, 0x7F0502F7);
                                int bgColor = Colors.getColor(activity, 0x7F050064);
                                LinearLayout inner = ViewUtils.createDefaultVerticalLayout(activity, 12, null, 2);
                                inner.setBackground(ViewUtils.createRoundedDrawable(activity, color, 10, bgColor));
                                // The whole card is clickable and carries the app name as its
                                // content description, so accessibility services read the name for
                                // the tap target.
                                inner.setClickable(true);
                                inner.setContentDescription(name);
                                inner.setOnClickListener(new ActionClickListener2(5, onLongClick));
                                // Apps flagged verify_owner get two spaces and a lock glyph after
                                // the name. Any other value, or a missing flag, shows the plain
                                // name.
                                String displayName = TextUtils2.concat(name, app.optBoolean("verify_owner") ? "  🔒" : "");
                                ViewUtils.addChildView(inner, ViewUtils.createLabel(activity, displayName, 16.0F, 0, 8), null);
                                String homeUrl = app.optString("home");
                                // An unparsable home URL just shows no host line
                                Object host;
                                try {
                                    // Any throwable from parsing is wrapped so that the check
                                    // below can turn it into a null host.
                                    host = Uri.parse(homeUrl).getHost();
                                }
                                catch(Throwable hostError) {
                                    host = new k1.b_2(hostError);
                                }
                                if(host instanceof k1.b_2) {
                                    host = null;
                                }
                                // A null or empty host (for example when home is missing, because
                                // optString then gives an empty string) skips the host line
                                // completely.
                                String hostDisplay = (String)host;
                                if(hostDisplay == null) {
                                    hostDisplay = "";
                                }
                                if(hostDisplay.length() > 0) {
                                    ViewUtils.addChildView(inner, ViewUtils.createLabel(activity, hostDisplay, 12.0F, 0x7F0502F4, 4), null);
                                }
                                String openPhoneLabel = I18n.formatTemplate("yapp.open_phone");
                                // The open-on-phone button is added for every app, whatever its
                                // home URL.
                                Button openPhoneBtn = ViewUtils.createButton(activity, openPhoneLabel, true, new ResultSink(1, onLongClick));
                                LinearLayout.LayoutParams openPhoneParams = ViewUtils.createLayoutParams(0, 0, 7);
                                openPhoneParams.topMargin = ViewUtils.dpToPx(activity, 10);
                                ViewUtils.addChildView(inner, openPhoneBtn, openPhoneParams);
                                x1.e_2.b(homeUrl);
                                if(StringsKt.startsWith(homeUrl, "https://", false)) {
                                    String computerLabel = I18n.formatTemplate("yapp.on_computer");
                                    TextView tv = ViewUtils.createLabel(activity, computerLabel, 12.0F, 0x7F0502F4, 4);
                                    tv.setClickable(true);
                                    tv.setPadding(0, ViewUtils.dpToPx(activity, 8), 0, 0);
                                    // The link receives the name, the home URL and the shared
                                    // task, and kind 0 of ActionClickListener3 selects its
                                    // behaviour.
                                    tv.setOnClickListener(new ActionClickListener3(activity, name, homeUrl, onLongClick, 0));
                                    ViewUtils.addChildView(inner, tv, null);
                                }
                                LinearLayout.LayoutParams innerParams = ViewUtils.createLayoutParams(0, 0, 7);
                                innerParams.topMargin = ViewUtils.dpToPx(activity, 10);
                                // Each card gets full-row layout params from createLayoutParams(0,
                                // 0, 7) and a 10dp top margin, so the cards are spaced evenly
                                // below the description.
                                ViewUtils.addChildView(layout, inner, innerParams);
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(I18n.formatTemplate("yapp.apps_title"));
                            ScrollView scroll = new ScrollView(activity);
                            scroll.addView(layout);
                            // The neutral button opens DialogActionListener2 kind 0, and the close
                            // button has a null listener, so a tap only dismisses the dialog.
                            AlertDialog dialog = builder.setView(scroll).setNeutralButton(I18n.formatTemplate("yapp.settings"), new DialogActionListener2(activity, 0)).setNegativeButton(I18n.formatTemplate("dlg.close"), null).create();
                            holder.dialog = dialog;
                            if(dialog != null) {
                                dialog.show();
                            }
                            else {
                                x1.e_2.h("d");
                                throw null;
                            }
                        }
                        else {
                            x1.e_2.h("sp");
                            throw null;
                        }
                    }
                }
                return Unit.INSTANCE;
            case 1:
                k1.c_2 result2 = (k1.c_2)obj;
                Activity activity2 = this.activity;
                if(ViewUtils.isActivityAlive(activity2)) {
                    Throwable error2 = k1.c_2.a(result2.a);
                    if(error2 != null) {
                        String message2 = error2.getMessage();
                        AuthFlow.showToast(activity2, message2 == null ? I18n.formatTemplate("net.failed") : message2);
                    }
                    Object value2 = result2.a;
                    if(!(value2 instanceof k1.b_2)) {
                        // On success the value is a Pair: the first part is the consent reply,
                        // cast and used without a null check, and the second part is the agents
                        // reply, which may be null.
                        Pair pair = (Pair)value2;
                        JSONObject consentJson = (JSONObject)pair.getFirst();
                        JSONObject agentsJson = (JSONObject)pair.getSecond();
                        ArrayList consents = AuthFlow.toObjectList(consentJson.optJSONArray("log"));
                        // A null agents reply, or one without an agents array, gives toObjectList
                        // a null, so no agent rows are matched below.
                        JSONArray arr = agentsJson != null ? agentsJson.optJSONArray("agents") : null;
                        ArrayList agents = AuthFlow.toObjectList(arr);
                        // Only agents flagged login take part. The others neither add client ids
                        // nor get a disconnect button.
                        ArrayList loginAgents = new ArrayList();
                        for(Object item1 : agents) {
                            if(((JSONObject)item1).optBoolean("login")) {
                                loginAgents.add(item1);
                            }
                        }
                        // The LinkedHashSet keeps first-seen order and drops duplicates. Log
                        // clients come first, then login agents not already present. For log
                        // clients [a, b, a] and agents [c, b] the cards run a, b, c.
                        LinkedHashSet clientIds = new LinkedHashSet();
                        for(Object item2 : consents) {
                            clientIds.add(((JSONObject)item2).optString("client"));
                        }
                        for(Object item3 : loginAgents) {
                            clientIds.add(((JSONObject)item3).optString("id"));
                        }
                        LinearLayout layout_1 = ViewUtils.createDefaultVerticalLayout(activity2, 20, null, 2);
                        String desc_1 = I18n.formatTemplate("yapp.settings_desc");
                        ViewUtils.addChildView(layout_1, ViewUtils.createLabel(activity2, desc_1, 13.0F, 0x7F0502F4, 4), null);
                        // With no clients, the none-signed label is added, the loop below runs
                        // zero times, and the dialog still opens with just the description and
                        // this label.
                        if(clientIds.isEmpty()) {
                            String none = I18n.formatTemplate("yapp.none_signed");
                            TextView tv2 = ViewUtils.createLabel(activity2, none, 14.0F, 0, 12);
                            ViewUtils.addChildView(layout_1, tv2, null);
                            ViewUtils.setTopMargin(tv2, ViewUtils.dpToPx(activity2, 10));
                        }
                        // Every SessionLogoutListener gets this holder, and its dialog field is
                        // filled just before show, so it is set before any button can be tapped.
                        D1.g holder_1 = new D1.g();
                        Iterator sliceIter = clientIds.iterator();
                        x1.e_2.d("iterator(...)", sliceIter);
                        while(sliceIter.hasNext()) {
                            Object item1 = sliceIter.next();
                            x1.e_2.d("next(...)", item1);
                            String clientId = (String)item1;
                            // A linear search for the first login agent whose id equals clientId.
                            // It ends with null when none matches, which is the case for clients
                            // known only from the consent log.
                            Iterator agentIter = loginAgents.iterator();
                            Object agent_1;
                            while(true) {
                                if(!agentIter.hasNext()) {
                                    agent_1 = null;
                                    break;
                                }
                                else {
                                    agent_1 = agentIter.next();
                                    if(x1.e_2.a(((JSONObject)agent_1).optString("id"), clientId)) {
                                        break;
                                    }
                                    else {
                                        continue;
                                    }
                                }
                            }
                            JSONObject agentJSON = (JSONObject)agent_1;
                            // Collects every log entry for this client in the order of the log
                            // array. It is used for the name fallback, the recent lines and
                            // whether the logout-all button appears.
                            ArrayList clientLogs = new ArrayList();
                            for(Object logItem : consents) {
                                if(x1.e_2.a(((JSONObject)logItem).optString("client"), clientId)) {
                                    clientLogs.add(logItem);
                                }
                            }
                            // Agent name first, then the newest log's name, then the raw client id
                            String fallbackName = agentJSON != null ? agentJSON.optString("name") : null;
                            String clientName;
                            // An empty agent name counts as missing, the same as null, so the log
                            // name is tried next.
                            if(fallbackName == null || ((CharSequence)fallbackName).length() == 0) {
                                JSONObject firstLog = (JSONObject)l1.i_2.t0(clientLogs);
                                String nameFromLog = firstLog != null ? firstLog.optString("name") : null;
                                // The log name gets the same treatment: empty becomes null so the
                                // raw id can take over.
                                clientName = nameFromLog == null || ((CharSequence)nameFromLog).length() == 0 ? null : nameFromLog;
                            }
                            else {
                                clientName = fallbackName;
                            }
                            // Example: a client with no matching agent and only unnamed log
                            // entries is titled with its client id string itself.
                            if(clientName == null) {
                                clientName = clientId;
                            }
                            LinearLayout inner_1 = ViewUtils.createDefaultVerticalLayout(activity2, 12, null, 2);
                            inner_1.setBackground(ViewUtils.createRoundedDrawable(activity2, Colors.getColor(activity2, 0x7F0502F7), 10, Colors.getColor(activity2, 0x7F050064)));
                            ViewUtils.addChildView(inner_1, ViewUtils.createLabel(activity2, clientName, 15.0F, 0, 8), null);
                            Iterable topLogs = l1.i_2.C0(clientLogs, 3);
                            for(Object item4 : topLogs) {
                                JSONObject log = (JSONObject)item4;
                                // The at field is read as a long and formatted by
                                // AudioUtil.formatTime. A missing value reads as 0.
                                String timeStr = AudioUtil.formatTime(log.optLong("at"));
                                Pair whenPair = new Pair("time", timeStr);
                                String amrStr = log.optString("amr");
                                x1.e_2.d("optString(...)", amrStr);
                                Iterable amrParts = D1.h_2.S0(amrStr, new char[]{0x20});
                                // Empty pieces of the split are dropped, so doubled separators
                                // leave no blank scope entries.
                                ArrayList scopes = new ArrayList();
                                for(Object part : amrParts) {
                                    if(((String)part).length() > 0) {
                                        scopes.add(part);
                                    }
                                }
                                String routeKey = (String)l1.i_2.t0(scopes);
                                // A log without usable amr parts gives an empty route key, which
                                // then looks up the yapp.how_ string with an empty suffix.
                                if(routeKey == null) {
                                    routeKey = "";
                                }
                                // A route key with its own yapp.how_ string is shown through that
                                // string; an unknown key is shown raw, so new methods still
                                // appear, just untranslated.
                                String routeLabel = LanguageStore.hasString("yapp.how_" + routeKey) ? I18n.formatTemplate("yapp.how_" + routeKey) : routeKey;
                                // When bio is among the parts, the biometric suffix text is
                                // appended to the route label, wherever bio appears in the list.
                                String howText = scopes.contains("bio") ? routeLabel + I18n.formatTemplate("yapp.how_bio") : routeLabel;
                                Pair howPair = new Pair("how", howText);
                                String browserName = log.optString("browser");
                                // The yapp.last template is filled with the time, how and browser
                                // placeholders. A missing browser field gives an empty string.
                                String recentText = I18n.formatTemplate("yapp.last", whenPair, howPair, new Pair("browser", browserName));
                                TextView tv3 = ViewUtils.createLabel(activity2, recentText, 12.0F, 0x7F0502F4, 4);
                                ViewUtils.addChildView(inner_1, tv3, null);
                                ViewUtils.setTopMargin(tv3, ViewUtils.dpToPx(activity2, 2));
                            }
                            // Logout-all appears only when this client has log entries, and
                            // disconnect appears only when a login agent matched. A client can
                            // show either, both or, for an agent-only client without logs, just
                            // disconnect.
                            if(!clientLogs.isEmpty()) {
                                String revokeLabel = I18n.formatTemplate("yapp.logout_all");
                                // Kind 0 of SessionLogoutListener is the logout-all action and
                                // kind 1 below is disconnect. Both get the same holder, client id
                                // and resolved display name.
                                SessionLogoutListener stopCallback = new SessionLogoutListener(0, holder_1, activity2, clientId, clientName);
                                Button revokeBtn = ViewUtils.createButton(activity2, revokeLabel, false, stopCallback);
                                ViewUtils.addChildView(inner_1, revokeBtn, null);
                                ViewUtils.setTopMargin(revokeBtn, ViewUtils.dpToPx(activity2, 8));
                            }
                            if(agentJSON != null) {
                                String disconnectLabel = I18n.formatTemplate("agents.revoke");
                                SessionLogoutListener stopCallback_1 = new SessionLogoutListener(1, holder_1, activity2, clientId, clientName);
                                Button disconnectBtn = ViewUtils.createButton(activity2, disconnectLabel, false, stopCallback_1);
                                ViewUtils.addChildView(inner_1, disconnectBtn, null);
                                ViewUtils.setTopMargin(disconnectBtn, ViewUtils.dpToPx(activity2, 6));
                            }
                            LinearLayout.LayoutParams innerParams_1 = ViewUtils.createLayoutParams(0, 0, 7);
                            innerParams_1.topMargin = ViewUtils.dpToPx(activity2, 10);
                            ViewUtils.addChildView(layout_1, inner_1, innerParams_1);
                        }
                        AlertDialog.Builder builder_1 = new AlertDialog.Builder(activity2).setTitle(I18n.formatTemplate("yapp.settings"));
                        ScrollView scroll_1 = new ScrollView(activity2);
                        scroll_1.addView(layout_1);
                        // The settings dialog has only a close button; a null listener just
                        // dismisses it.
                        AlertDialog dialog_1 = builder_1.setView(scroll_1).setPositiveButton(I18n.formatTemplate("dlg.close"), null).create();
                        holder_1.dialog = dialog_1;
                        if(dialog_1 != null) {
                            dialog_1.show();
                        }
                        else {
                            x1.e_2.h("d");
                            throw null;
                        }
                    }
                }
                return Unit.INSTANCE;
            case 2:
                k1.c_2 result3 = (k1.c_2)obj;
                Activity activity3 = this.activity;
                if(ViewUtils.isActivityAlive(activity3)) {
                    Object value3 = result3.a;
                    // On success the stored poll time is cleared, the value kind 0 sets to the
                    // current time, and the revoked toast is shown. The reply body itself is not
                    // read.
                    if(!(value3 instanceof k1.b_2)) {
                        JSONObject resp = (JSONObject)value3;
                        AuthFlow.lastPollTime = 0L;
                        String msg = I18n.formatTemplate("agents.revoked");
                        AuthFlow.showToast(activity3, msg);
                    }
                    // The error lookup runs after the success check here, the reverse of kinds 0
                    // and 1.
                    Throwable error3 = k1.c_2.a(result3.a);
                    if(error3 != null) {
                        String message3 = error3.getMessage();
                        AuthFlow.showToast(activity3, message3 == null ? I18n.formatTemplate("net.failed") : message3);
                    }
                }
                return Unit.INSTANCE;
            case 3:
                // Kind 3 is the only branch that receives a bare JSONObject rather than a k1.c_2.
                // It does no liveness check, because it shows nothing itself.
                JSONObject proof = (JSONObject)obj;
                x1.e_2.e("proof", proof);
                ExecutorService ioExecutor = MainHandler.ioExecutor;
                // Sends the proof through ApiCall kind 7 on MainHandler.runAsync. A fresh kind 4
                // instance on the same activity receives the reply, so the test result dialog is
                // built by case 4.
                MainHandler.runAsync(new ApiCall(proof, 7), new SessionCallback(this.activity, 4));
                return Unit.INSTANCE;
            case 4:
                k1.c_2 result4 = (k1.c_2)obj;
                Activity activity4 = this.activity;
                if(ViewUtils.isActivityAlive(activity4)) {
                    Object value4 = result4.a;
                    if(!(value4 instanceof k1.b_2)) {
                        JSONObject resp_1 = (JSONObject)value4;
                        String method = resp_1.optString("method");
                        // Only the exact string biometric picks the biometric method label. Any
                        // other value, including a missing field read as empty, is shown as the
                        // PIN method.
                        String methodLabel = I18n.formatTemplate(x1.e_2.a(method, "biometric") ? "confirm.method_bio" : "confirm.method_pin");
                        AlertDialog.Builder testDialog = new AlertDialog.Builder(activity4).setTitle(I18n.formatTemplate("confirm.test_ok_title"));
                        Pair methodPair = new Pair("method", methodLabel);
                        String attest = resp_1.optString("attested");
                        x1.e_2.d("optString(...)", attest);
                        // Only keys held in the TEE or StrongBox count as a hardware proof
                        String attestLabel = attest.equals("tee") || attest.equals("strongbox") ? I18n.formatTemplate("confirm.proof_yes") : I18n.formatTemplate("confirm.proof_no");
                        String message_1 = I18n.formatTemplate("confirm.test_ok", methodPair, new Pair("attested", attestLabel));
                        // The dialog cannot be cancelled by tapping outside or pressing back, so
                        // the user must press OK, which has no listener beyond dismissing.
                        testDialog.setMessage(message_1).setCancelable(false).setPositiveButton(I18n.formatTemplate("dlg.ok"), null).show();
                    }
                    Throwable error4 = k1.c_2.a(result4.a);
                    if(error4 != null) {
                        String errorMessage = error4.getMessage();
                        // Errors here go to DeviceTrust.toast rather than AuthFlow.showMessage.
                        DeviceTrust.toast(activity4, errorMessage == null ? I18n.formatTemplate("net.failed") : errorMessage);
                    }
                }
                return Unit.INSTANCE;
            case 5:
                k1.c_2 result5 = (k1.c_2)obj;
                Activity activity5 = this.activity;
                if(ViewUtils.isActivityAlive(activity5)) {
                    Throwable error5 = k1.c_2.a(result5.a);
                    if(error5 != null) {
                        // The error is shown through DeepLinks.showError, and the success check
                        // below still runs independently of it.
                        DeepLinks.showError(activity5, error5);
                    }
                    Object value5 = result5.a;
                    if(!(value5 instanceof k1.b_2)) {
                        JSONObject json_1 = (JSONObject)value5;
                        JSONArray devices = json_1.optJSONArray("devices");
                        JSONArray accounts = json_1.optJSONArray("accounts");
                        LinearLayout layout_2 = ViewUtils.createDefaultVerticalLayout(activity5, 20, null, 2);
                        String desc_2 = I18n.formatTemplate("hwdev.desc");
                        ViewUtils.addChildView(layout_2, ViewUtils.createLabel(activity5, desc_2, 13.0F, 0x7F0502F4, 4), null);
                        // A missing devices or accounts array counts as zero entries, so the loops
                        // below are skipped instead of failing.
                        int dn = devices != null ? devices.length() : 0;
                        int accountCount = accounts != null ? accounts.length() : 0;
                        // The none label appears only when both lists are empty. If either has
                        // entries, the cards are drawn without it.
                        if(dn == 0 && accountCount == 0) {
                            String none_1 = I18n.formatTemplate("hwdev.none");
                            TextView tv4 = ViewUtils.createLabel(activity5, none_1, 14.0F, 0, 12);
                            ViewUtils.addChildView(layout_2, tv4, null);
                            ViewUtils.setTopMargin(tv4, ViewUtils.dpToPx(activity5, 10));
                        }
                        // All account and device handlers below share this holder through one
                        // BinaryEvent (kind 11) and one DeviceListener (kind 1). The holder's
                        // dialog is filled just before show, ahead of any tap.
                        D1.g holder_2 = new D1.g();
                        BinaryEvent reauth = new BinaryEvent(11, holder_2);
                        DeviceListener setup = new DeviceListener(activity5, 1);
                        // Account cards are added before device cards, so in the scroll view
                        // accounts always appear above devices.
                        for(int i = 0; i < accountCount; ++i) {
                            x1.e_2.b(accounts);
                            JSONObject account = accounts.optJSONObject(i);
                            // Entries that are not JSON objects are skipped, and so are nulls. The
                            // loop index still advances, so later entries are kept.
                            if(account != null) {
                                // The same id is read again as accountId further down. This copy
                                // goes to the request buttons and the join button, and accountId
                                // goes to the target and offset cards.
                                long id = account.optLong("id");
                                String name_1 = account.optString("name");
                                String code = account.optString("code");
                                LinearLayout inner_2 = ViewUtils.createDefaultVerticalLayout(activity5, 12, null, 2);
                                inner_2.setBackground(ViewUtils.createRoundedDrawable(activity5, Colors.getColor(activity5, 0x7F0502F7), 10, Colors.getColor(activity5, 0x7F050064)));
                                x1.e_2.b(name_1);
                                ViewUtils.addChildView(inner_2, ViewUtils.createLabel(activity5, name_1, 15.0F, 0, 8), null);
                                String model = account.optString("model");
                                x1.e_2.d("optString(...)", model);
                                String modelName = DeepLinks.modelName(model);
                                String model1 = account.optString("model");
                                x1.e_2.d("optString(...)", model1);
                                String shownOnLabel = DeepLinks.shortModelName(model1);
                                // When the account name equals the short model name, only the own
                                // tag is shown. Otherwise the full model name, a middle dot and
                                // the own tag are joined, such as a model name followed by " · "
                                // and the tag.
                                String localModel = name_1.equals(shownOnLabel) ? I18n.formatTemplate("hwdev.own_tag") : TextUtils2.joinWith(modelName, " \u00b7 ", I18n.formatTemplate("hwdev.own_tag"));
                                TextView tv5 = ViewUtils.createLabel(activity5, localModel, 12.0F, 0x7F0502F4, 4);
                                ViewUtils.addChildView(inner_2, tv5, null);
                                ViewUtils.setTopMargin(tv5, ViewUtils.dpToPx(activity5, 2));
                                LinearLayout codeRow = ViewUtils.createDefaultHorizontalLayout(activity5, 0, null, 3);
                                codeRow.setGravity(16);
                                x1.e_2.b(code);
                                String codeText = I18n.formatTemplate("hwdev.number", new Pair("code", DeepLinks.formatCode(code)));
                                TextView codeView = ViewUtils.createTextView(activity5, codeText, 17.0F, true, 0x7F050019);
                                ViewUtils.addChildView(codeRow, codeView, DeepLinks.weightedParams());
                                // The copy button receives the raw code, while the label above
                                // shows it through DeepLinks.formatCode.
                                Button copyBtn = ViewUtils.createButton(activity5, I18n.formatTemplate("msg.copy"), false, new DeviceDialogHandler(activity5, code, 2));
                                ViewUtils.addChildView(codeRow, copyBtn, null);
                                ViewUtils.addChildView(inner_2, codeRow, null);
                                ViewUtils.setTopMargin(codeRow, ViewUtils.dpToPx(activity5, 4));
                                boolean signedIn = account.optBoolean("signed_in");
                                // A signed-in account shows the status text DeepLinks.statusText
                                // builds from the whole account object; otherwise the fixed
                                // not-signed label is shown.
                                String statusLabel = signedIn ? DeepLinks.statusText(account) : I18n.formatTemplate("hwdev.not_signed");
                                TextView statusView = ViewUtils.createLabel(activity5, statusLabel, 12.0F, 0x7F0502F4, 4);
                                ViewUtils.addChildView(inner_2, statusView, null);
                                ViewUtils.setTopMargin(statusView, ViewUtils.dpToPx(activity5, 2));
                                JSONArray groups = account.optJSONArray("groups");
                                // A missing groups array is replaced by an empty one, so
                                // groups.length() below is safe and gives an empty list.
                                if(groups == null) {
                                    groups = new JSONArray();
                                }
                                A1.a_2 gRange = AudioUtil.indicesUntil(0, groups.length());
                                ArrayList groupList = new ArrayList();
                                Iterator groupIter = gRange.iterator();
                                while(((A1.b_2)groupIter).c) {
                                    JSONObject group = groups.optJSONObject(((A1.b_2)groupIter).a());
                                    // optJSONObject gives null for entries that are not objects,
                                    // and those are left out of groupList.
                                    if(group != null) {
                                        groupList.add(group);
                                    }
                                }
                                Integer friendCount = account.optInt("friends");
                                Pair friendsPair = new Pair("friends", friendCount);
                                // With no groups the counts line shows the no-groups text.
                                // Otherwise the collected group objects are passed to l1.i_2.w0
                                // with the ideographic comma separator and a Trimmer.
                                String groupsStr = groupList.isEmpty() ? I18n.formatTemplate("hwdev.no_groups") : l1.i_2.w0(groupList, "\u3001", null, new Trimmer(4), 30);
                                Pair groupsPair = new Pair("groups", groupsStr);
                                String countsText = I18n.formatTemplate("hwdev.counts", friendsPair, groupsPair);
                                TextView countsView = ViewUtils.createLabel(activity5, countsText, 12.0F, 0x7F0502F4, 4);
                                ViewUtils.addChildView(inner_2, countsView, null);
                                ViewUtils.setTopMargin(countsView, ViewUtils.dpToPx(activity5, 2));
                                long accountId = account.optLong("id");
                                JSONArray targets = account.optJSONArray("targets");
                                // A missing targets array is replaced by an empty one, so the
                                // target picker then offers only the none entry.
                                if(targets == null) {
                                    targets = new JSONArray();
                                }
                                A1.a_2 targetRange = AudioUtil.indicesUntil(0, targets.length());
                                ArrayList targetList = new ArrayList();
                                Iterator targetIter = targetRange.iterator();
                                while(((A1.b_2)targetIter).c) {
                                    JSONObject target = targets.optJSONObject(((A1.b_2)targetIter).a());
                                    if(target != null) {
                                        targetList.add(target);
                                    }
                                }
                                // Labels and conversation ids run in parallel, index 0 being "no target"
                                List initial = ViewUtils.listOf(I18n.formatTemplate("hwdev.target_none"));
                                ArrayList displayNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(targetList, 10));
                                for(Object targetItem : targetList) {
                                    JSONObject targetObj = (JSONObject)targetItem;
                                    String targetDisplayName;
                                    // Group targets are labelled by their name alone. User targets
                                    // are compared with the signed-in user stored under me in
                                    // prefs.
                                    if(targetObj.optBoolean("group")) {
                                        targetDisplayName = targetObj.optString("name");
                                    }
                                    else {
                                        long targetUserId = targetObj.optLong("id");
                                        // myId stays 0 when prefs holds no me value, when it does
                                        // not parse as JSON or when it has no id. A target whose
                                        // id is also missing (read as 0) then takes the me branch.
                                        long myId = 0L;
                                        SharedPreferences prefs_1 = AppState.prefs;
                                        // Prefs are read again for every user target. If
                                        // AppState.prefs is null, the else branch throws and the
                                        // dialog is not built.
                                        if(prefs_1 != null) {
                                            String meJson = prefs_1.getString("me", null);
                                            JSONObject myJson = null;
                                            if(meJson != null) {
                                                Object parsed;
                                                try {
                                                    parsed = new JSONObject(meJson);
                                                }
                                                catch(Throwable parseError) {
                                                    parsed = new k1.b_2(parseError);
                                                }
                                                if(parsed instanceof k1.b_2) {
                                                    parsed = null;
                                                }
                                                myJson = (JSONObject)parsed;
                                            }
                                            if(myJson != null) {
                                                myId = myJson.optLong("id", 0L);
                                            }
                                            // Example: with me stored as an id of 42 and a target
                                            // id of 42, the label becomes the target name, a space
                                            // and the team.me text.
                                            if(targetUserId == myId) {
                                                targetDisplayName = TextUtils2.joinWith(targetObj.optString("name"), " ", I18n.formatTemplate("team.me"));
                                            }
                                            else {
                                                Object contacts = ContactNames.labelMap;
                                                long friendId = targetObj.optLong("id");
                                                // Other users get a label from
                                                // ContactNames.lookupLabel, given the target id and
                                                // the name from the server.
                                                targetDisplayName = ContactNames.lookupLabel(friendId, targetObj.optString("name"));
                                            }
                                        }
                                        else {
                                            x1.e_2.h("sp");
                                            throw null;
                                        }
                                    }
                                    displayNames.add(targetDisplayName);
                                }
                                ArrayList targetLabels = l1.i_2.A0(initial, displayNames);
                                List emptyValues = ViewUtils.listOf("");
                                ArrayList conversations = new ArrayList(CollectionsKt.collectionSizeOrDefault(targetList, 10));
                                for(Object convItem : targetList) {
                                    // Each conv value lines up with the display name built from
                                    // the same target in the loop above, because both loops walk
                                    // targetList in the same order.
                                    conversations.add(((JSONObject)convItem).optString("conv"));
                                }
                                ArrayList targetChoices = l1.i_2.A0(emptyValues, conversations);
                                ArrayList boxes = new ArrayList();
                                String currentTarget = account.optString("target");
                                // An account target not found among the choices, including a
                                // missing one, falls back to index 0, the no-target entry. An
                                // empty target string matches the leading empty value, so it lands
                                // on 0 as well.
                                int currentIndex = targetChoices.indexOf(currentTarget);
                                if(currentIndex < 0) {
                                    currentIndex = 0;
                                }
                                String routeTitle = I18n.formatTemplate("hwdev.target");
                                Object selectedTarget = targetLabels.get(currentIndex);
                                x1.e_2.d("get(...)", selectedTarget);
                                // The card shows the target title and the currently selected
                                // label. HwdevSetupTask gets the parallel label and choice lists,
                                // the starting index and accountId, so it can offer the picker and
                                // send the chosen conv value.
                                Object targetBox = DeepLinks.buildDeviceCard(activity5, routeTitle, (String)selectedTarget, l1.q_2.a, new HwdevSetupTask(reauth, activity5, targetLabels, currentIndex, setup, accountId, targetChoices));
                                boxes.add(targetBox);
                                // The offset card is added only when t_off is present and not JSON
                                // null. Without it the account shows only the target card.
                                boolean hasTOff = !account.isNull("t_off") && account.has("t_off");
                                if(hasTOff) {
                                    double tOffValue = account.optDouble("t_off");
                                    // Offsets from -10.0 to +10.0 in steps of 0.5
                                    A1.a_2 tOffOptions = new A1.c_2(-20, 20, 1);
                                    ArrayList tOffValues = new ArrayList(CollectionsKt.collectionSizeOrDefault(tOffOptions, 10));
                                    Iterator tOffIter = tOffOptions.iterator();
                                    while(((A1.b_2)tOffIter).c) {
                                        // Each integer step is halved into the offset list, so 3
                                        // becomes 1.5 and -20 becomes -10.0.
                                        tOffValues.add(Double.valueOf(((double)((A1.b_2)tOffIter).a()) / 2));
                                    }
                                    // Only when temp_raw is present: raw and raw plus offset are
                                    // formatted to one decimal with Locale.US so the separator is
                                    // always a dot. Example: raw 21.34 with offset -1.5 shows 21.3
                                    // and 19.8. Without temp_raw this note is null.
                                    String rawTemperatureStr = account.has("temp_raw") ? I18n.formatTemplate("hwdev.t_off_now", new Pair("raw", String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(account.optDouble("temp_raw"))}, 1))), new Pair("shown", String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(account.optDouble("temp_raw") + tOffValue)}, 1)))) : null;
                                    String routeTitle_1 = I18n.formatTemplate("hwdev.t_off");
                                    String formatTemperature = DeepLinks.formatTemperature(tOffValue);
                                    ArrayList nearestNotes = l1.h_2.c0(new String[]{rawTemperatureStr, I18n.formatTemplate("hwdev.t_off_how")});
                                    // DeviceVolumeTask gets the offset list, the current offset
                                    // and accountId, so the picker can start at the current value
                                    // and send the new one.
                                    Object tOffBox = DeepLinks.buildDeviceCard(activity5, routeTitle_1, formatTemperature, nearestNotes, new DeviceVolumeTask(reauth, activity5, tOffValues, setup, tOffValue, accountId));
                                    boxes.add(tOffBox);
                                }
                                // The target card comes first and the offset card, when present,
                                // comes second. Each gets an 8dp top margin inside the account
                                // card.
                                for(Object boxItem : boxes) {
                                    View view = (View)boxItem;
                                    LinearLayout.LayoutParams boxParams = ViewUtils.createLayoutParams(0, 0, 7);
                                    boxParams.topMargin = ViewUtils.dpToPx(activity5, 8);
                                    ViewUtils.addChildView(inner_2, view, boxParams);
                                }
                                JSONArray requests = account.optJSONArray("requests");
                                // A missing requests array counts as zero, so no request boxes are
                                // drawn.
                                int requestCount = requests != null ? requests.length() : 0;
                                for(int j = 0; j < requestCount; ++j) {
                                    x1.e_2.b(requests);
                                    JSONObject request = requests.optJSONObject(j);
                                    if(request != null) {
                                        LinearLayout requestBox = ViewUtils.createDefaultVerticalLayout(activity5, 10, null, 2);
                                        requestBox.setBackground(ViewUtils.createRoundedDrawable(activity5, Colors.getColor(activity5, 0x7F050023), 8, Colors.getColor(activity5, 0x7F050064)));
                                        Object contacts = ContactNames.labelMap;
                                        long requestUserId = request.optLong("from");
                                        String displayLabel = ContactNames.lookupLabel(requestUserId, request.optString("name"));
                                        // Only type group uses the group request text with the
                                        // gname field; any other type, missing included, is shown
                                        // as a friend request.
                                        String requestText = x1.e_2.a(request.optString("type"), "group") ? I18n.formatTemplate("hwdev.req_group", new Pair("name", displayLabel), new Pair("group", request.optString("gname"))) : I18n.formatTemplate("hwdev.req_friend", new Pair("name", displayLabel));
                                        ViewUtils.addChildView(requestBox, ViewUtils.createLabel(activity5, requestText, 14.0F, 0, 12), null);
                                        LinearLayout requestButtons = ViewUtils.createDefaultHorizontalLayout(activity5, 0, null, 3);
                                        String fromNameForGroup = I18n.formatTemplate("friend.accept");
                                        // Accept (ViewClickAction kind 0) and decline (kind 1) get
                                        // the same account id and request object and differ only
                                        // in kind.
                                        ViewClickAction continueCallback = new ViewClickAction(reauth, activity5, id, request, setup, 0);
                                        Button acceptButton = ViewUtils.createButton(activity5, fromNameForGroup, true, continueCallback);
                                        ViewUtils.addChildView(requestButtons, acceptButton, DeepLinks.weightedParams());
                                        String friendsSummary = I18n.formatTemplate("friend.decline");
                                        ViewClickAction declineCallback = new ViewClickAction(reauth, activity5, id, request, setup, 1);
                                        Button declineButton_1 = ViewUtils.createButton(activity5, friendsSummary, false, declineCallback);
                                        LinearLayout.LayoutParams declineParams = DeepLinks.weightedParams();
                                        // Accept and decline share the row through weighted
                                        // params; decline gets an 8dp left margin so the two
                                        // buttons do not touch.
                                        declineParams.leftMargin = ViewUtils.dpToPx(activity5, 8);
                                        ViewUtils.addChildView(requestButtons, declineButton_1, declineParams);
                                        ViewUtils.addChildView(requestBox, requestButtons, null);
                                        ViewUtils.setTopMargin(requestButtons, ViewUtils.dpToPx(activity5, 6));
                                        LinearLayout.LayoutParams requestBoxParams = ViewUtils.createLayoutParams(0, 0, 7);
                                        requestBoxParams.topMargin = ViewUtils.dpToPx(activity5, 8);
                                        ViewUtils.addChildView(inner_2, requestBox, requestBoxParams);
                                    }
                                }
                                LinearLayout actions = ViewUtils.createDefaultHorizontalLayout(activity5, 0, null, 3);
                                String openLabel = I18n.formatTemplate("hwdev.join");
                                // The join button gets the account id, name and the group objects
                                // collected above. The more button gets the whole account JSON and
                                // the same group list.
                                FileListHandler deviceIndexCallback = new FileListHandler(reauth, activity5, id, name_1, groupList, setup);
                                Button openButton = ViewUtils.createButton(activity5, openLabel, false, deviceIndexCallback);
                                ViewUtils.addChildView(actions, openButton, DeepLinks.weightedParams());
                                String browserName_1 = I18n.formatTemplate("hwdev.more");
                                DeviceOptionsDialog groupLabel = new DeviceOptionsDialog(reauth, activity5, account, groupList, setup);
                                Button groupButton = ViewUtils.createButton(activity5, browserName_1, false, groupLabel);
                                LinearLayout.LayoutParams groupButtonParams = DeepLinks.weightedParams();
                                groupButtonParams.leftMargin = ViewUtils.dpToPx(activity5, 8);
                                ViewUtils.addChildView(actions, groupButton, groupButtonParams);
                                ViewUtils.addChildView(inner_2, actions, null);
                                ViewUtils.setTopMargin(actions, ViewUtils.dpToPx(activity5, 8));
                                LinearLayout.LayoutParams innerParams_2 = ViewUtils.createLayoutParams(0, 0, 7);
                                innerParams_2.topMargin = ViewUtils.dpToPx(activity5, 10);
                                ViewUtils.addChildView(layout_2, inner_2, innerParams_2);
                            }
                        }
                        // Device cards follow all account cards. Non-object entries are skipped in
                        // the same way as accounts.
                        for(int k = 0; k < dn; ++k) {
                            x1.e_2.b(devices);
                            JSONObject device = devices.optJSONObject(k);
                            if(device != null) {
                                String modelValue = device.optString("model");
                                x1.e_2.d("optString(...)", modelValue);
                                String deviceName = DeepLinks.modelName(modelValue);
                                LinearLayout inner_3 = ViewUtils.createDefaultVerticalLayout(activity5, 12, null, 2);
                                inner_3.setBackground(ViewUtils.createRoundedDrawable(activity5, Colors.getColor(activity5, 0x7F0502F7), 10, Colors.getColor(activity5, 0x7F050064)));
                                ViewUtils.addChildView(inner_3, ViewUtils.createLabel(activity5, deviceName, 15.0F, 0, 8), null);
                                TextView tv6 = ViewUtils.createLabel(activity5, I18n.formatTemplate("hwdev.mine_tag"), 12.0F, 0x7F0502F4, 4);
                                ViewUtils.addChildView(inner_3, tv6, null);
                                ViewUtils.setTopMargin(tv6, ViewUtils.dpToPx(activity5, 2));
                                TextView statusView_1 = ViewUtils.createLabel(activity5, DeepLinks.statusText(device), 12.0F, 0x7F0502F4, 4);
                                ViewUtils.addChildView(inner_3, statusView_1, null);
                                ViewUtils.setTopMargin(statusView_1, ViewUtils.dpToPx(activity5, 2));
                                // The since field is read as a long and formatted by
                                // AudioUtil.formatTime. A missing value reads as 0.
                                String sinceText = I18n.formatTemplate("hwdev.since", new Pair("time", AudioUtil.formatTime(device.optLong("since"))));
                                TextView sinceView = ViewUtils.createLabel(activity5, sinceText, 12.0F, 0x7F0502F4, 4);
                                ViewUtils.addChildView(inner_3, sinceView, null);
                                ViewUtils.setTopMargin(sinceView, ViewUtils.dpToPx(activity5, 2));
                                // Only devices flagged can_own get the take-over button. Its
                                // ActionLambda2 kind 7 receives the whole device object and the
                                // shared BinaryEvent.
                                if(device.optBoolean("can_own")) {
                                    String takeOverLabel = I18n.formatTemplate("hwdev.to_own");
                                    ActionLambda2 reasonCallback = new ActionLambda2(reauth, activity5, device, 7);
                                    Button takeOverButton = ViewUtils.createButton(activity5, takeOverLabel, false, reasonCallback);
                                    ViewUtils.addChildView(inner_3, takeOverButton, null);
                                    ViewUtils.setTopMargin(takeOverButton, ViewUtils.dpToPx(activity5, 8));
                                }
                                String testLabel = I18n.formatTemplate("hwdev.logout");
                                DeviceLogoutClick deviceRemoveCallback = new DeviceLogoutClick(reauth, activity5, device, deviceName);
                                Button removeButton = ViewUtils.createButton(activity5, testLabel, false, deviceRemoveCallback);
                                ViewUtils.addChildView(inner_3, removeButton, null);
                                // The remove button sits 6dp below a take-over button, or 8dp
                                // below the info lines when there is none, so the gap matches the
                                // card's other button spacing.
                                ViewUtils.setTopMargin(removeButton, ViewUtils.dpToPx(activity5, device.optBoolean("can_own") ? 6 : 8));
                                LinearLayout.LayoutParams innerParams_3 = ViewUtils.createLayoutParams(0, 0, 7);
                                innerParams_3.topMargin = ViewUtils.dpToPx(activity5, 10);
                                ViewUtils.addChildView(layout_2, inner_3, innerParams_3);
                            }
                        }
                        AlertDialog.Builder builder_2 = new AlertDialog.Builder(activity5).setTitle(I18n.formatTemplate("hwdev.title"));
                        ScrollView scroll_2 = new ScrollView(activity5);
                        scroll_2.addView(layout_2);
                        // The neutral add button opens DialogActionListener2 kind 5, and the close
                        // button only dismisses.
                        AlertDialog dialog_2 = builder_2.setView(scroll_2).setNeutralButton(I18n.formatTemplate("hwdev.add"), new DialogActionListener2(activity5, 5)).setPositiveButton(I18n.formatTemplate("dlg.close"), null).create();
                        holder_2.dialog = dialog_2;
                        if(dialog_2 != null) {
                            dialog_2.show();
                        }
                        else {
                            x1.e_2.h("d");
                            throw null;
                        }
                    }
                }
                return Unit.INSTANCE;
            default:
                // Handles the reply to a take-over request: the title reuses the to_own text
                // behind a check mark, and the message shows the formatted new code.
                k1.c_2 result6 = (k1.c_2)obj;
                Activity activity6 = this.activity;
                if(ViewUtils.isActivityAlive(activity6)) {
                    Object value6 = result6.a;
                    if(!(value6 instanceof k1.b_2)) {
                        // ownCode starts empty, so a reply without an account object still fills
                        // the code placeholder, just with an empty formatted code.
                        String ownCode = "";
                        JSONObject ownedAccount = ((JSONObject)value6).optJSONObject("account");
                        if(ownedAccount != null) {
                            String accountCode = ownedAccount.optString("code");
                            if(accountCode != null) {
                                ownCode = accountCode;
                            }
                        }
                        // Pressing OK runs DialogActionListener2 kind 4 rather than only
                        // dismissing, unlike the close buttons of the list dialogs.
                        new AlertDialog.Builder(activity6).setTitle("✓ " + I18n.formatTemplate("hwdev.to_own")).setMessage(I18n.formatTemplate("hwdev.to_own_done", new Pair("code", DeepLinks.formatCode(ownCode)))).setPositiveButton(I18n.formatTemplate("dlg.ok"), new DialogActionListener2(activity6, 4)).show();
                    }
                    Throwable error6 = k1.c_2.a(result6.a);
                    if(error6 != null) {
                        // Errors in this branch go to ViewUtils.showError, which takes the
                        // throwable itself rather than a message string.
                        ViewUtils.showError(activity6, error6);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
