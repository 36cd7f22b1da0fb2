/*
 * Function1 callback for two kinds of network result, chosen by the constructor that built it.
 * Mode 0 shows any error first, then either a confirmation dialog for a manual request or a denial
 * toast. Mode 1 compares the server versionCode with 1720, the app version it logs, and updates
 * the shared AppUpdater state. When an offer is due, it shows an update dialog whose message lists
 * changes as indented, styled rows. A preference remembers the last offered version, and errors
 * are toasted only for manual checks.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import app.net.http.NetworkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

/** Mode 0 handles a hardware device binding result; mode 1 handles an app update check. */
public class UpdateCheckHandler implements Function1 {
    public final Activity activity;
    public final int mode;
    /**
     * In mode 1 this marks a check the user started: it bypasses the once-per-version rule and
     * enables the up-to-date and error toasts. In mode 0 it chooses the dialog over the denial
     * toast.
     */
    public final boolean manual;

    /**
     * Argument order decides the mode: (Activity, boolean) builds mode 0 and (boolean, Activity)
     * builds mode 1.
     */
    public UpdateCheckHandler(Activity activity, boolean manual) {
        mode = 0;
        this.activity = activity;
        this.manual = manual;
    }

    public UpdateCheckHandler(boolean manual, Activity activity) {
        mode = 1;
        this.manual = manual;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p0) {
        Change value;
        switch (mode) {
            case 0:
                k1.c_2 result = (k1.c_2) p0;
                Activity activity = this.activity;
                // Once the activity is no longer alive nothing is shown, not even the error.
                if (ViewUtils.isActivityAlive(activity)) {
                    // The error is shown before the success branch runs; both come from the same
                    // result.a.
                    Throwable error = k1.c_2.a(result.a);
                    if (error != null) {
                        ViewUtils.showError(activity, error);
                    }
                    Object data = result.a;
                    if (data instanceof k1.b_2) {
                    }
                    else {
                        JSONObject response = (JSONObject) data;
                        String checkMark = "\u2713 ";
                        D1.g pattern = DeviceDialogs.devicePathPattern;
                        if (manual) {
                            JSONObject account = response.optJSONObject("account");
                            String formatTemplate;
                            // A response with an "account" object gets the message that includes
                            // the code and the bound title; otherwise the generic done texts are
                            // used. The code goes through DeviceDialogs.formatCode and defaults to
                            // "".
                            if (account != null) {
                                String formatCode = DeviceDialogs.formatCode(account.optString("code", ""));
                                formatTemplate = NetworkUtil.formatTemplate("hwdev.done_own", new k1.a_2("code", formatCode));
                            }
                            else {
                                formatTemplate = NetworkUtil.formatTemplate("hwdev.done");
                            }
                            // The title is the check mark followed by the chosen template.
                            new AlertDialog.Builder(activity).setTitle(checkMark.concat(NetworkUtil.formatTemplate(account != null ? "hwdev.bound" : "yapp.done_title"))).setMessage(formatTemplate).setPositiveButton(NetworkUtil.formatTemplate("dlg.ok"), null).show();
                        }
                        else {
                            DeviceDialogs.showToast(activity, NetworkUtil.formatTemplate("hwdev.denied"));
                        }
                    }
                }
                return k1.g.a;
            default:
                boolean manual = this.manual;
                Activity activity2 = this.activity;
                Object updateData = ((k1.c_2) p0).a;
                // The labelled block lets an automatic check that already offered this version
                // jump straight to the error handling at the end.
                offer:
                if (!(updateData instanceof k1.b_2)) {
                    JSONObject info = (JSONObject) updateData;
                    // A missing versionCode reads as 0, which never exceeds 1720, so it follows
                    // the up-to-date path.
                    int serverVersion = info.optInt("versionCode", 0);
                    Log.i("PTT", "update check: server=" + serverVersion + " app=1720");
                    if (serverVersion > 1720) {
                        JSONObject previousInfo = AppUpdater.updateInfo;
                        // changed is true when no info was stored before or the stored versionCode
                        // differs, for example stored 1730 against server 1740.
                        boolean changed = previousInfo == null || previousInfo.optInt("versionCode", 0) != serverVersion;
                        AppUpdater.updateInfo = info;
                        DownloadState downloadState = AppUpdater.state;
                        DownloadState downloading = DownloadState.DOWNLOADING;
                        DownloadState none = DownloadState.NONE;
                        // State becomes AVAILABLE and the downloaded file is forgotten when state
                        // is NONE, or when a different version arrives while not DOWNLOADING. With
                        // stored 1740, server 1740 and any state other than NONE, the state is
                        // left as it is, and an active download is never reset.
                        if (downloadState == none || (changed && AppUpdater.state != downloading)) {
                            AppUpdater.state = DownloadState.AVAILABLE;
                            AppUpdater.downloadedApk = null;
                        }
                        // Listeners are notified on every newer-version result, whether or not the
                        // state changed.
                        AppUpdater.notifyUpdateChanged();
                        if (!manual) {
                            SharedPreferences sharedPreferences = AppState.prefs;
                            // AppState.prefs must be set before a check result arrives; a null
                            // here ends in a throw.
                            if (sharedPreferences == null) {
                                x1.e_2.h("sp");
                                throw null;
                            }
                            // Automatic checks offer each version only once.
                            if (sharedPreferences.getInt("update_offered", 0) == serverVersion) {
                                break offer;
                            }
                        }
                        SharedPreferences sharedPreferences2 = AppState.prefs;
                        if (sharedPreferences2 == null) {
                            x1.e_2.h("sp");
                            throw null;
                        }
                        // The version is recorded before the alive check, so an automatic check
                        // whose activity is gone still counts as offered.
                        sharedPreferences2.edit().putInt("update_offered", serverVersion).apply();
                        if (ViewUtils.isActivityAlive(activity2)) {
                            String composedMessage = NetworkUtil.formatTemplate("update.msg", new k1.a_2("version", info.optString("versionName", "")), new k1.a_2("mb", info.optString("mb", "")));
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(composedMessage);
                            JSONArray optJSONArray = info.optJSONArray("changes");
                            Iterable rows = l1.q_2.a;
                            Iterable iterable = rows;
                            if (optJSONArray != null) {
                                // Each index of the changes array is visited. Entries that are not
                                // objects are skipped, and the others become a Change built from
                                // v, title and try, with defaults 0, "" and "".
                                A1.a_2 intRange = app.net.http.AudioUtil.rangeUntil(0, optJSONArray.length());
                                ArrayList arrayList = new ArrayList();
                                for (Iterator intIterator = intRange.iterator(); ((A1.b_2) intIterator).c; ) {
                                    JSONObject optJSONObject = optJSONArray.optJSONObject(((A1.b_2) intIterator).a());
                                    if (optJSONObject != null) {
                                        int version = optJSONObject.optInt("v");
                                        String title = optJSONObject.optString("title", "");
                                        value = new Change(title, optJSONObject.optString("try", ""), version);
                                    }
                                    else {
                                        value = null;
                                    }
                                    if (value != null) {
                                        arrayList.add(value);
                                    }
                                }
                                iterable = arrayList;
                            }
                            ArrayList sanitizedMessage = new ArrayList();
                            Iterator it = iterable.iterator();
                            while (true) {
                                boolean hasNext = it.hasNext();
                                if (hasNext) {
                                    Object next = it.next();
                                    Change change = (Change) next;
                                    // Keeps only changes whose v is above 1720 and whose title
                                    // D1.h_2.K0 returns false for; for example, v 1700 is dropped
                                    // whatever its title.
                                    if (change.version > 1720 && !D1.h_2.K0(change.title)) {
                                        sanitizedMessage.add(next);
                                    }
                                }
                                else {
                                    List last = l1.i_2.C0(sanitizedMessage, 40);
                                    // The bullet width is measured with a Paint at the size
                                    // TypedValue.applyDimension derives from 16 and the display
                                    // metrics, so indents line up with the text after "• ".
                                    float applyDimension = TypedValue.applyDimension(2, 16.0f, activity2.getResources().getDisplayMetrics());
                                    Paint paint = new Paint();
                                    paint.setTextSize(applyDimension);
                                    int measureText = (int) paint.measureText("• ");
                                    String changesTitle = NetworkUtil.formatTemplate("update.changes");
                                    String tryTl = NetworkUtil.formatTemplate("update.try");
                                    // Rows are built only when changes remain: one header row,
                                    // then for each change a bullet row and, when D1.h_2.K0 is
                                    // false for its try text, a row prefixed with the update.try
                                    // template.
                                    if (!last.isEmpty()) {
                                        ArrayList arrayList2 = l1.j_2.k0(new TranscriptLine[]{new TranscriptLine(changesTitle, RowType.HEADER)});
                                        rows = arrayList2;
                                        Iterator it2 = last.iterator();
                                        while (it2.hasNext()) {
                                            Change change2 = (Change) it2.next();
                                            String trim = D1.h_2.Z0(change2.title).toString();
                                            arrayList2.add(new TranscriptLine("• " + trim, RowType.ITEM));
                                            String tryText = change2.tryIt;
                                            if (!D1.h_2.K0(tryText)) {
                                                arrayList2.add(new TranscriptLine(tryTl + D1.h_2.Z0(tryText).toString(), RowType.TRY));
                                            }
                                        }
                                    }
                                    Iterator it3 = rows.iterator();
                                    int index = 0;
                                    while (it3.hasNext()) {
                                        Object next2 = it3.next();
                                        int nextIndex = index + 1;
                                        // index can only become negative after the counter
                                        // overflows, in which case l1.j_2.n0 is called and the
                                        // loop throws.
                                        if (index < 0) {
                                            l1.j_2.n0();
                                            throw null;
                                        }
                                        TranscriptLine transcriptLine = (TranscriptLine) next2;
                                        // The first row is separated from the message by a blank
                                        // line, and later rows by a single line break.
                                        spannableStringBuilder.append((CharSequence) (index == 0 ? "\n\n" : "\n"));
                                        // The start offset is taken before appending, so each span
                                        // covers only this row's text.
                                        int length = spannableStringBuilder.length();
                                        spannableStringBuilder.append((CharSequence) transcriptLine.text);
                                        int ordinal = transcriptLine.kind.ordinal();
                                        if (ordinal == 0) {
                                        }
                                        else if (ordinal == 1) {
                                            // Ordinal 1 rows get a hanging indent: the first line
                                            // stays flush and wrapped lines are indented by the
                                            // bullet width.
                                            spannableStringBuilder.setSpan(new LeadingMarginSpan.Standard(0, measureText), length, spannableStringBuilder.length(), 33);
                                        }
                                        else if (ordinal == 2) {
                                            // Ordinal 2 rows are indented by the bullet width on
                                            // every line, recolored and drawn at 0.9 of the normal
                                            // size.
                                            spannableStringBuilder.setSpan(new LeadingMarginSpan.Standard(measureText), length, spannableStringBuilder.length(), 33);
                                            spannableStringBuilder.setSpan(new ForegroundColorSpan(-7697782), length, spannableStringBuilder.length(), 33);
                                            spannableStringBuilder.setSpan(new RelativeSizeSpan(0.9f), length, spannableStringBuilder.length(), 33);
                                        }
                                        else {
                                            // Any other ordinal throws, so a new row kind needs
                                            // its own branch here.
                                            throw new androidx.fragment.app.p_2();
                                        }
                                        index = nextIndex;
                                    }
                                    Log.i("PTT", "update offer: " + last.size() + " changes listed");
                                    E.k_2 alertBuilder = new E.k_2(activity2);
                                    String formatTemplate2 = NetworkUtil.formatTemplate("update.title");
                                    e.b_2 alertParams = (e.b_2) alertBuilder.c;
                                    alertParams.d = formatTemplate2;
                                    alertParams.f = spannableStringBuilder;
                                    // Only the positive button has a listener, which passes info
                                    // to DialogActionListener; the later button is given null.
                                    alertBuilder.l(NetworkUtil.formatTemplate("update.now"), new DialogActionListener(activity2, info, 11));
                                    alertBuilder.j(NetworkUtil.formatTemplate("update.later"), null);
                                    alertBuilder.m();
                                    // This break leaves the row loop, and control then reaches the
                                    // error check below.
                                    break;
                                }
                            }
                        }
                    }
                    else {
                        // A versionCode at or below 1720 clears the stored info and resets the
                        // state to NONE unless a download is in progress.
                        AppUpdater.updateInfo = null;
                        if (AppUpdater.state != DownloadState.DOWNLOADING) {
                            AppUpdater.state = DownloadState.NONE;
                        }
                        AppUpdater.notifyUpdateChanged();
                        if (manual) {
                            Toast.makeText(activity2, NetworkUtil.formatTemplate("update.latest"), 0).show();
                        }
                    }
                }
                // Errors from either path are toasted only for manual checks, falling back to the
                // net.failed template when the throwable has no message.
                Throwable error3 = k1.c_2.a(((k1.c_2) p0).a);
                if (error3 != null && manual) {
                    String message = error3.getMessage();
                    if (message == null) {
                        message = NetworkUtil.formatTemplate("net.failed");
                    }
                    Toast.makeText(activity2, message, 0).show();
                }
                return k1.g.a;
        }
    }
}
