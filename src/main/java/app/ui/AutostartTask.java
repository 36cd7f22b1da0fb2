/*
 * Runs one of two jobs on a MainActivity, chosen by an action code: refreshing conversations, or a
 * reminder check about letting the app start by itself. The check only goes ahead for a live,
 * focused activity whose preferences are loaded and hold a token. On Android 11 and later it reads
 * the system's recent exit records once, advances the exit_seen watermark and may store closure
 * evidence. It then combines the active guide, a summary of the route list and the reminder
 * counters in AutostartManager.prefs to pick a retry state, and when one applies it records the
 * reminder and builds and shows an AlertDialog.
 */
package app.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ApplicationExitInfo;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.MainActivity;
import kotlin.collections.CollectionsKt;

    // action 0：刷新会话；其余：检查自启动设置，需要时弹出提醒
    public final class AutostartTask implements Runnable {
        public final int action;
        public final MainActivity activity;

        @Override // java.lang.Runnable
        public final void run() {
            AlertDialog.Builder builder;
            String titleText;
            switch (this.action) {
            case 0:
                this.activity.refreshConversations();
                return;
            default:
                // If any gate below fails, run returns without writing preferences or showing
                // anything; the token is read from HeadsetAudio.prefs, while all reminder state
                // lives in AutostartManager.prefs.
                if (ViewHelpers.isActivityAlive(this.activity)) {
                    MainActivity mainActivity = this.activity;
                    if (mainActivity.hasWindowFocus() && AutostartManager.prefs != null) {
                        SharedPreferences sharedPreferences = HeadsetAudio.prefs;
                        if (sharedPreferences.getString("token", null) != null) {
                            // ApplicationExitInfo exists only from API 30, hence the version
                            // check; checked is set before the query, so a query that throws is
                            // not retried while the flag stays set.
                            if (!AutostartManager.checked && Build.VERSION.SDK_INT >= 30 && AutostartManager.prefs != null) {
                                AutostartManager.checked = true;
                                // 只查一次系统记录的进程退出原因，出错时静默忽略
                                try {
                                    Iterable exitInfos = BiometricCompat.getRecentExitReasons(mainActivity.getSystemService(ActivityManager.class), mainActivity.getPackageName());
                                    Iterable iterable = exitInfos;
                                    // Copies each record's reason and timestamp into an ExitEvent;
                                    // the list is presized to the record count when the iterable
                                    // is a collection, otherwise to 10.
                                    ArrayList exits = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                                    Iterator iterator = iterable.iterator();
                                    while (iterator.hasNext()) {
                                        ApplicationExitInfo next = (ApplicationExitInfo) iterator.next();
                                        exits.add(new ExitEvent(next.getReason(), next.getTimestamp()));
                                    }
                                    SharedPreferences sharedPreferences2 = AutostartManager.prefs;
                                    long seenAt = sharedPreferences2.getLong("exit_seen", 0L);
                                    // Finds the newest timestamp among the copied records; it
                                    // stays null when there are none.
                                    Long timestamp = null;
                                    Iterator it = exits.iterator();
                                    if (it.hasNext()) {
                                        timestamp = ((ExitEvent) it.next()).at;
                                        while (it.hasNext()) {
                                            Long next2 = ((ExitEvent) it.next()).at;
                                            if (timestamp.compareTo(next2) < 0) {
                                                timestamp = next2;
                                            }
                                        }
                                    }
                                    // The new watermark never moves backwards and is at least 1,
                                    // so the next run never reads 0 again; for example seenAt 0
                                    // with no records stores 1, and seenAt 500 with a newest
                                    // record at 800 stores 800.
                                    SharedPreferences.Editor editorPutLong = sharedPreferences2.edit().putLong("exit_seen", Math.max(seenAt, Math.max(timestamp != null ? timestamp.longValue() : 0L, 1L)));
                                    // exit_seen 为 0 时是第一次查看，不据此判定
                                    if (seenAt > 0 && AutostartManager.serviceWanted) {
                                        // Wall-clock time of the last boot, found as the current
                                        // time minus the time since boot: 1,000,000 minus 400,000
                                        // gives 600,000.
                                        long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                                        long startTime = AutostartManager.startTime;
                                        // Only a record that findEligibleRecord picks, given
                                        // seenAt, the last start, boot time and startTime, counts as
                                        // evidence. Null means none qualified.
                                        ExitEvent eligible = RecordSelector.findEligibleRecord(exits, seenAt, AutostartManager.lastStart, bootTime, startTime);
                                        if (eligible != null) {
                                            // Minutes between the record's timestamp and
                                            // AutostartManager.startTime, truncated by integer
                                            // division, so a gap of 900,000 ms gives 15.
                                            long min = (startTime - eligible.at) / 60000
;
                                            Log.i("PTT", "autostart: the phone closed the app (reason " + eligible.reason + ") and kept it closed for " + min + " min");
                                            // The evidence is stamped with the current time so
                                            // that the reminder logic below can compare it with
                                            // remind_at and remind_at_before.
                                            editorPutLong = editorPutLong.putLong("evidence_at", System.currentTimeMillis()).putString("evidence", "closed").putLong("closed_min", min);
                                        }
                                    }
                                    // One apply writes the watermark together with any evidence
                                    // found above.
                                    editorPutLong.apply();
                                } catch (Throwable unused) {
                                }
                            }
                            // This part runs on every pass that clears the gates, whether or not
                            // exit records were read; with no active guide nothing more happens.
                            GuideSpec activeGuide = AutostartManager.findActiveGuide(mainActivity);
                            if (activeGuide != null) {
                                ExitInfo toggleState = AutostartManager.getState(mainActivity);
                                List list = AutostartManager.buildRouteList(mainActivity);
                                Gap gap = RecordSelector.buildSummary(list);
                                SharedPreferences sharedPreferences3 = AutostartManager.prefs;
                                // A one-time step guarded by the honest flag: on its first run it
                                // sets redo to true only if a reminder has already been shown and
                                // non-autostart gaps remain.
                                if (!sharedPreferences3.getBoolean("honest", false)) {
                                    SharedPreferences sharedPreferences4 = AutostartManager.prefs;
                                    SharedPreferences.Editor editorEdit = sharedPreferences4.edit().putBoolean("honest", true);
                                    SharedPreferences sharedPreferences5 = AutostartManager.prefs;
                                    editorEdit.putBoolean("redo", sharedPreferences5.getInt("reminded", 0) > 0 && !gap.others.isEmpty()).apply();
                                }
                                GuideSpec activeGuide2 = AutostartManager.findActiveGuide(mainActivity);
                                // A reminder needs a guide that is present and not muted.
                                boolean z = activeGuide2 != null && !activeGuide2.muted;
                                int iGapCount = gap.gapCount();
                                SharedPreferences sharedPreferences6 = AutostartManager.prefs;
                                long evidenceAt = sharedPreferences6.getLong("evidence_at", 0L);
                                SharedPreferences sharedPreferences7 = AutostartManager.prefs;
                                long remindAt = sharedPreferences7.getLong("remind_at", 0L);
                                SharedPreferences sharedPreferences8 = AutostartManager.prefs;
                                int reminded = sharedPreferences8.getInt("reminded", 0);
                                SharedPreferences sharedPreferences9 = AutostartManager.prefs;
                                boolean z2 = sharedPreferences9.getBoolean("never", false);
                                long jCurrentTimeMillis = System.currentTimeMillis();
                                SharedPreferences sharedPreferences10 = AutostartManager.prefs;
                                // A pending redo only counts while non-autostart gaps are still
                                // listed.
                                boolean z3 = sharedPreferences10.getBoolean("redo", false) && !gap.others.isEmpty();
                                RetryState retryState;
                                // Outcomes: no guide, a muted guide or the never flag gives NONE;
                                // newer evidence plus three days since remind_at gives FIRST if no
                                // reminder was ever shown, else AGAIN; otherwise gaps, a shown
                                // guide and no earlier reminder give FIRST, gaps, a shown guide,
                                // an earlier reminder and redo give AGAIN, and every other case
                                // gives NONE.
                                if (z && !z2) {
                                    retryState = RetryState.AGAIN;
                                    // 上次提醒后有新证据，且已过 3 天
                                    if (evidenceAt > remindAt && jCurrentTimeMillis - remindAt >= 259200000L) {
                                        if (reminded == 0) {
                                            retryState = RetryState.FIRST;
                                        }
                                    } else {
                                        boolean guideShown = mainActivity.guideShown;
                                        if (iGapCount > 0 && guideShown && reminded == 0) {
                                            retryState = RetryState.FIRST;
                                        } else if (iGapCount <= 0 || !guideShown || !z3) {
                                            retryState = RetryState.NONE;
                                        }
                                    }
                                } else {
                                    retryState = RetryState.NONE;
                                }
                                // The reminder is recorded before the dialog is built: the old
                                // remind_at is kept as remind_at_before, remind_at becomes now,
                                // the count rises by one and redo is cleared.
                                if (retryState != RetryState.NONE) {
                                    SharedPreferences sharedPreferences11 = AutostartManager.prefs;
                                    SharedPreferences.Editor editorEdit2 = sharedPreferences11.edit();
                                    SharedPreferences sharedPreferences12 = AutostartManager.prefs;
                                    editorEdit2.putLong("remind_at_before", sharedPreferences12.getLong("remind_at", 0L)).putLong("remind_at", System.currentTimeMillis());
                                    SharedPreferences sharedPreferences13 = AutostartManager.prefs;
                                    editorEdit2.putInt("reminded", sharedPreferences13.getInt("reminded", 0) + 1).putBoolean("redo", false).apply();
                                    String str = gap.autostart;
                                    List listA0 = l1.i_2.A0(str != null ? ViewHelpers.singletonListOf(str) : l1.q_2.a, gap.others);
                                    Log.i("PTT", "autostart: reminder (" + retryState + ", " + toggleState + ", missing " + listA0 + ")");
                                    String strP;
                                    // apply updates the in-memory preferences at once, so this
                                    // read already sees the remind_at_before just stored; evidence
                                    // counts as new only when it was stamped after the reminder
                                    // before this one.
                                    SharedPreferences sharedPreferences14 = AutostartManager.prefs;
                                    // 上次提醒之后有新证据时，按证据说明原因
                                    if (sharedPreferences14.getLong("evidence_at", 0L) > sharedPreferences14.getLong("remind_at_before", 0L)) {
                                        // Closed evidence gives the minutes message, and restart
                                        // evidence gives the restart message only while autostart
                                        // is among the gaps; every other case falls back to the
                                        // autostart or background wording.
                                        String string = sharedPreferences14.getString("evidence", "");
                                        if (x1.e_2.a(string, "closed")) {
                                            SharedPreferences sharedPreferences15 = AutostartManager.prefs;
                                            strP = NetworkUtil.formatTemplate("auto.why_closed", new k1.a_2("min", Long.valueOf(sharedPreferences15.getLong("closed_min", 0L))));
                                        } else if (!x1.e_2.a(string, "restart") || str == null) {
                                            strP = str != null ? NetworkUtil.formatTemplate("auto.why") : NetworkUtil.formatTemplate("auto.why_bg");
                                        } else {
                                            strP = NetworkUtil.formatTemplate("auto.why_restart");
                                        }
                                    } else {
                                        strP = str != null ? NetworkUtil.formatTemplate("auto.why") : NetworkUtil.formatTemplate("auto.why_bg");
                                    }
                                    String strP2 = strP;
                                    List missing;
                                    // When there are gaps, the list passed to the buttons is built
                                    // exactly like the logged list.
                                    if (gap.gapCount() > 0) {
                                        missing = l1.i_2.A0(str != null ? ViewHelpers.singletonListOf(str) : l1.q_2.a, gap.others);
                                    } else {
                                        // 没有缺口时，列出未完成且需要或建议开启的项
                                        ArrayList pending = new ArrayList();
                                        for (Object obj : list) {
                                            StartupItem item = (StartupItem) obj;
                                            if (!item.done && (item.alive || item.optional)) {
                                                pending.add(obj);
                                            }
                                        }
                                        ArrayList ids = new ArrayList(CollectionsKt.collectionSizeOrDefault(pending, 10));
                                        int size = pending.size();
                                        for (int i = 0; i < size; i++) {
                                            ids.add(((StartupItem) pending.get(i)).id);
                                        }
                                        missing = ids;
                                    }
                                    GuideSpec guideSpec = activeGuide;
                                    // True only when the single missing item is the active guide's
                                    // route, which switches the dialog to brand instructions with
                                    // go and done buttons.
                                    boolean zEquals = missing.equals(ViewHelpers.singletonListOf(guideSpec.routeId));
                                    String str2 = (String) GuideHelper.loadGuide(mainActivity).b;
                                    // When the string read from GuideHelper.loadGuide is empty,
                                    // Build.MANUFACTURER is used as the brand text.
                                    if (str2.length() == 0) {
                                        str2 = Build.MANUFACTURER;
                                    }
                                    String str3 = str2;
                                    // The body holds the guide instructions in the single-route
                                    // case, the recheck note plus route descriptions when there
                                    // are no gaps, and otherwise the route descriptions followed
                                    // by a note that depends on whether autostart itself is
                                    // missing.
                                    String str4 = zEquals ? NetworkUtil.formatTemplate("auto.remind_how", new k1.a_2("brand", str3)) + "\n" + guideSpec.instructions : gap.gapCount() == 0 ? E1.B_2.m(NetworkUtil.formatTemplate("auto.recheck_note"), AutostartManager.describeRoutes(mainActivity, missing)) : str != null ? E1.B_2.o(D1.h_2.b1(AutostartManager.describeRoutes(mainActivity, missing)).toString(), "\n\n", NetworkUtil.formatTemplate("auto.gap_note")) : E1.B_2.o(D1.h_2.b1(AutostartManager.describeRoutes(mainActivity, missing)).toString(), "\n\n", NetworkUtil.formatTemplate("auto.gap_note_on"));
                                    AlertDialog.Builder builder2 = new AlertDialog.Builder(mainActivity);
                                    // The title shows the gap count, so autostart plus two other
                                    // gaps gives n = 3; with no gaps the recheck title is used.
                                    if (gap.gapCount() > 0) {
                                        Integer numValueOf = Integer.valueOf(gap.gapCount());
                                        builder = builder2;
                                        titleText = NetworkUtil.formatTemplate("auto.gap_title", new k1.a_2("n", numValueOf));
                                    } else {
                                        titleText = NetworkUtil.formatTemplate("auto.recheck_title");
                                        builder = builder2;
                                    }
                                    AlertDialog.Builder builder3 = builder.setTitle(titleText).setMessage(strP2 + "\n\n" + str4);
                                    if (zEquals) {
                                        builder3.setPositiveButton(NetworkUtil.formatTemplate("auto.go"), new DialogActionListener2(mainActivity, 1));
                                        builder3.setNeutralButton(NetworkUtil.formatTemplate("auto.done"), new DialogActionListener2(mainActivity, 2));
                                    } else {
                                        Integer numValueOf2 = Integer.valueOf(missing.size());
                                        // The button label carries the number of listed items, and
                                        // the same list goes to its listener.
                                        builder3.setPositiveButton(NetworkUtil.formatTemplate("auto.gap_go", new k1.a_2("n", numValueOf2)), new DialogActionListener(mainActivity, missing, 1));
                                    }
                                    // A first reminder offers a later option and a repeat reminder
                                    // offers never; the listener receives the retry state.
                                    builder3.setNegativeButton(NetworkUtil.formatTemplate(retryState == RetryState.FIRST ? "auto.later" : "auto.never"), new DialogActionListener3(1, retryState)).show();
                                }
                            }
                        }
                    }
                }
                return;
            }
        }

        public AutostartTask(MainActivity mainActivity, int i) {
            this.action = i;
            this.activity = mainActivity;
        }
    }
