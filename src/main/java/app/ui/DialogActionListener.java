/*
 * Handles clicks for many dialogs: kind chooses the action, and first and second hold the two
 * objects that action needs. The actions open screens, test autostart routes, pair from QR text,
 * delete or revoke server records, join or open groups, pass typed text on, start an update
 * download and start a studio upload. Network work goes through AppExecutors.runAsync with a task
 * and a result handler, so onClick returns without waiting. The which argument is used only by the
 * route test and the group picker, to index their lists.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.DevActivity;
import xin.ymgymg.ptt.DiagnosticsActivity;
import xin.ymgymg.ptt.MainActivity;
import xin.ymgymg.ptt.TestAdActivity;
import xin.ymgymg.ptt.VoiceStudioActivity;

public class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Puts the activity in first and obj in second.
     */
    public DialogActionListener(Activity activity, Object obj, int i) {
        this.kind = i;
        this.first = activity;
        this.second = obj;
    }

    /**
     * The order is swapped here: obj goes to second and obj2 to first, so new
     * DialogActionListener(studio, 12, uri) leaves the Uri in first and the studio in second, as
     * the default branch expects.
     */
    public DialogActionListener(Object obj, int i, Object obj2) {
        this.kind = i;
        this.second = obj;
        this.first = obj2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                // Hands the claim request to TestAdActivity through its static field rather than
                // through the intent.
                TestAdActivity.claimRequest = (MainActions) this.second;
                Activity activity = (Activity) this.first;
                Intent intent = new Intent(activity, TestAdActivity.class);
                activity.startActivity(intent);
                return;
            case 1:
                SharedPreferences sharedPreferences = AutostartManager.prefs;
                AutostartManager.startGuideActivity((Activity) this.first, (ArrayList) this.second);
                return;
            case 2:
                // Clears earlier entries, so saveTriedLog below writes only this test's entry.
                AutostartManager.triedRoutes.clear();
                k1.d_2 lazyHolder = GuideHelper.harmonyLazy;
                ArrayList roster = (ArrayList) this.first;
                // which is the tapped row; the same route feeds both the intent and the log label.
                Intent intent2 = GuideHelper.buildIntent(((GuideCard) this.second).activity, (GuideRoute) roster.get(which));
                Activity activity2 = ((GuideCard) this.second).activity;
                String outcome;
                String simpleName;
                // The outcome is "n/a" when the route has no intent, "opened" when startActivity
                // returns, or "failed " plus the exception's simple name, e.g. "failed
                // ActivityNotFoundException".
                if (intent2 == null) {
                    outcome = "n/a";
                } else {
                    Object result;
                    try {
                        activity2.startActivity(intent2);
                        result = "opened";
                    } catch (Throwable t) {
                        result = new k1.b_2(t); // This is Kotlin's Result::failure
                    }
                    Throwable exc = k1.c_2.a(result);
                    if (exc != null) {
                        simpleName = exc.getClass().getSimpleName();
                        outcome = "failed ".concat(simpleName);
                    } else {
                        outcome = (String) result;
                    }
                }
                // Numbers routes from 1, so tapping the first row logs and toasts "1: ...".
                int i = which + 1;
                SharedPreferences sharedPreferences2 = AutostartManager.prefs;
                StringBuilder sb = new StringBuilder("autostart: test route ");
                sb.append(i);
                sb.append(" ");
                sb.append(AutostartManager.routeLabel((GuideRoute) roster.get(which)));
                sb.append(": ");
                sb.append(outcome);
                Log.i("PTT", sb.toString());
                AutostartManager.triedRoutes.add(i + " " + outcome + " (test)");
                AutostartManager.saveTriedLog();
                Toast.makeText(activity2, i + ": " + outcome, 0).show();
                return;

            case 3:
                int i9 = DevActivity.NONE;
                String text = ((EditText) this.first).getText().toString();
                DevActivity devActivity = (DevActivity) this.second;
                devActivity.pairFromQr(text);
                return;

            case 4:
                int i10 = DiagnosticsActivity.NO_FLAGS;
                JSONObject put;
                try {
                    // Builds {"action":"delete","id":n}; optLong gives 0 when the record has no
                    // id.
                    put = new JSONObject().put("action", "delete").put("id", ((JSONObject) this.second).optLong("id"));
                } catch (JSONException ex) {
                    // JSONException is checked and onClick cannot declare it, so it is rethrown
                    // unchecked.
                    throw sneakyThrow(ex);
                }
                x1.e_2.d("put(...)", put);
                ApiRequest apiRequest = new ApiRequest(put, 10);
                DiagnosticsActivity diagnosticsActivity = (DiagnosticsActivity) this.first;
                AppExecutors.runAsync(apiRequest, new DiagnosticsSectionHandler("mem.deleted", diagnosticsActivity, 3));
                return;

            case 5:
                int i11 = DiagnosticsActivity.NO_FLAGS;
                String str = (String) this.second;
                x1.e_2.b(str);
                DiagnosticsActivity.runApiCall((DiagnosticsActivity) this.first, str, "revoke", "agents.revoked", true);
                return;

            case 6:
                int i12 = MainActivity.DEFAULT_MODE;
                // which indexes the contact list that the dialog showed.
                Contact contact = (Contact) ((ArrayList) this.first).get(which);
                ((MainActivity) this.second).openGroup(contact);
                return;

            case 7:
                int i13 = MainActivity.DEFAULT_MODE;
                String i14 = Texts.TextUtils2.textOf((EditText) this.second);
                String extractJoinCode = JoinCodeParser.extractJoinCode(i14);
                // Empty input does nothing, although extractJoinCode has already run on it. A
                // recognised join code is sent as a kind 9 ServerEventTask. Any other text goes to
                // the session as a kind 13 task, unless D1.h_2.K0 returns true for it.
                if (i14.length() != 0) {
                    MainActivity mainActivity = (MainActivity) this.first;
                    if (extractJoinCode != null) {
                        AppExecutors.runAsync(new ServerEventTask(extractJoinCode, 9), new ActionCallback(mainActivity, 0));
                    } else {
                        TeamActions session = mainActivity.getSession();
                        session.getClass();
                        if (!D1.h_2.K0(i14)) {
                            AppExecutors.runAsync(new ServerEventTask(i14, 13), new TeamResultHandler2(session, i14, 2));
                        }
                    }
                }
                return;

            case 8:
                int i15 = MainActivity.DEFAULT_MODE;
                // Passes the field text on unchanged, even when it is empty.
                String i16 = Texts.TextUtils2.textOf((EditText) this.first);
                ((MainCallback) this.second).invoke(i16);
                return;

            case 9:
                String str2 = (String) this.first;
                TeamActions teamActions = (TeamActions) this.second;
                ExecutorService executorService = AppExecutors.ioExecutor;
                // Sends str2 as a kind 12 ServerEventTask and lets TeamResultHandler handle the
                // result for teamActions.
                AppExecutors.runAsync(new ServerEventTask(str2, 12), new TeamResultHandler(teamActions, 1));
                return;

            case 10:
                String i17 = Texts.TextUtils2.textOf((EditText) this.second);
                // Empty text becomes null, so the callback only ever receives non-empty text.
                if (i17.length() <= 0) {
                    i17 = null;
                }
                if (i17 != null) {
                    ((Function1) this.first).invoke(i17);
                }
                return;

            case 11:
                AppUpdater.instance.startDownload((Activity) this.first, (JSONObject) this.second);
                return;

            default:
                VoiceStudioActivity voiceStudioActivity = (VoiceStudioActivity) this.second;
                Uri uri = (Uri) this.first;
                // compareAndSet claims the busy flag atomically, so a confirm that arrives while
                // an upload is running is ignored.
                if (voiceStudioActivity.busy.compareAndSet(false, true)) {
                    voiceStudioActivity.destroyed = false;
                    long projectId = voiceStudioActivity.getProjectId();
                    View view = voiceStudioActivity.pickButton;
                    // Each of the three views must be present; a null one leads to x1.e_2.h with
                    // its name and then throw null, which raises NullPointerException.
                    if (view != null) {
                        view.setVisibility(8);
                        View view2 = voiceStudioActivity.cancelButton;
                        if (view2 != null) {
                            view2.setVisibility(0);
                            TextView textView = voiceStudioActivity.uploadStatus;
                            if (textView != null) {
                                textView.setText(NetworkUtil.translate("studio.upload_reading"));
                                BackgroundTask2 BackgroundTask2 = new BackgroundTask2(voiceStudioActivity, uri, projectId, 3);
                                // Reads the file on a separate named thread, so the click handler
                                // returns at once.
                                new Thread(BackgroundTask2, "ptt-studio-file").start();
                            } else {
                                x1.e_2.h("uploadStatus");
                                throw null;
                            }
                        } else {
                            x1.e_2.h("cancelBtn");
                            throw null;
                        }
                    } else {
                        x1.e_2.h("pickBtn");
                        throw null;
                    }
                }
                return;
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
