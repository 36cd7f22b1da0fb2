/*
 * Runs one of several diagnostics-screen refreshes, chosen by the tag fixed at construction,
 * against a DiagnosticsActivity whose helpers and views it reads and updates. Each tag value is a
 * separate task object, so one class serves many callbacks. Case 0 returns a status string, while
 * every other case does its UI work and returns k1.g.a. Several cases read activity views that
 * must already be assigned, or Checks.throwUninitialized fails with the field name. Cases 1 and 2
 * also touch shared state in AsrModelManager and in the activity's section list.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.collections.CollectionUtils;
import app.functional.Action;
import app.intrinsics.Checks;
import app.net.http.NetworkUtil;
import app.text.StringUtils;
import xin.ymgymg.ptt.DiagnosticsActivity;

// 诊断页的回调，按 tag 分派到 DiagnosticsActivity 的辅助方法：
//   case 0：后台状态文案
//   case 1：刷新语音识别区，模型刚就绪时提示
//   case 2：刷新语音区并刷新 "ai" 分区
//   case 3：渲染头像区
//   case 4：网络日志（仅开发者区可见时）
//   case 5：应用日志（仅开发者区可见时）
//   其他：刷新后台分区
public final class DiagnosticsTask implements app.functional.Action, ConnectionListener {

    /**
     * Selects the branch in compute(); any value other than 0 to 5 falls to the background-section
     * refresh.
     */
    public final int tag;
    public final DiagnosticsActivity activity;

    public DiagnosticsTask(DiagnosticsActivity activity, int i) {
        this.tag = i;
        this.activity = activity;
    }

    @Override
    public final Object compute() {
        switch (this.tag) {
            case 0:
                int i = DiagnosticsActivity.DEFAULT_ORDINAL;
                DiagnosticsActivity diagnosticsActivity = this.activity;
                // Precedence: connection ordinals 2 and 3 win over any issue count. Next comes a
                // positive issue count, then any other non-OK state. Only OK with no issues gives
                // the success text.
                int issueCount = diagnosticsActivity.countIssues();
                ConnectionState rttColor = DiagnosticsActivity.getConnectionState();
                int id = rttColor.ordinal();
                if (id == 2 || id == 3) {
                    return DiagnosticsActivity.connectionStatusLabel(rttColor);
                }
                if (issueCount > 0) {
                    // For example, 3 issues with state OK reaches here and formats the set.bg_bad
                    // template with n bound to 3.
                    return "❌ " + NetworkUtil.formatTemplate("set.bg_bad", new k1.a_2("n", Integer.valueOf(issueCount)));
                }
                if (rttColor != ConnectionState.OK) {
                    return DiagnosticsActivity.connectionStatusLabel(rttColor);
                }
                return "✅ " + NetworkUtil.formatTemplate("set.bg_ok");
            case 1:
                int i2 = DiagnosticsActivity.DEFAULT_ORDINAL;
                DiagnosticsActivity diagnosticsActivity2 = this.activity;
                diagnosticsActivity2.renderAsrSection();
                List models = AsrModelManager.models;
                // Toasts only on the change from not ready to ready. asrWasReady is updated right
                // after, so repeated refreshes stay silent; if the model goes away the flag drops
                // back, and the next readiness toasts again.
                if (AsrModelManager.hasModel() && !diagnosticsActivity2.asrWasReady) {
                    Toast.makeText(diagnosticsActivity2, NetworkUtil.formatTemplate("asr.ready"), 0).show();
                }
                diagnosticsActivity2.asrWasReady = 
AsrModelManager.hasModel();
                return k1.g.a;
            case 2:
                int i3 = DiagnosticsActivity.DEFAULT_ORDINAL;
                DiagnosticsActivity diagnosticsActivity3 = this.activity;
                diagnosticsActivity3.renderVoiceBox();
                ArrayList sections = diagnosticsActivity3.sections;
                Object obj = null;
                int size = sections.size();
                int index = 0;
                // Linear scan for the first section whose label equals "ai". If none matches, obj
                // stays null and no row is refreshed.
                while (index < size) {
                    Object next = sections.get(index);
                    index++;
                    if (Checks.areEqual(((OptionRow) next).label, "ai")) {
                        obj = next;
                        break;
                    }
                }
                OptionRow sectionRow = (OptionRow) obj;
                if (sectionRow != null) {
                    sectionRow.refresh();
                }
                return k1.g.a;
            case 3:
                int i4 = DiagnosticsActivity.DEFAULT_ORDINAL;
                this.activity.renderAvatarBoxes();
                return k1.g.a;
            case 4:
                DiagnosticsActivity diagnosticsActivity4 = this.activity;
                View view = diagnosticsActivity4.devBox;
                // devBox must be assigned by the activity before this runs; an unset field fails
                // with its name rather than a bare NullPointerException.
                if (view == null) {
                    Checks.throwUninitialized("devBox");
                    throw null;
                }
                // 0 is View.VISIBLE, so the log text is rebuilt only while the developer box is
                // shown and the work is skipped otherwise.
                if (view.getVisibility() == 0) {
                    TextView textView = diagnosticsActivity4.netLog;
                    if (textView == null) {
                        Checks.throwUninitialized("netLog");
                        throw null;
                    }
                    String str;
                    // The buffer is joined while holding the NetLog.instance lock, so it is read
                    // as one consistent snapshot against other code that locks the same object.
                    synchronized (NetLog.instance) {
                        str = CollectionUtils.joinToString(NetLog.logBuffer, "\n", null, null, 62);
                    }
                    // Trims the joined text, keeps at most 60 entries of the result through
                    // CollectionUtils.take, and joins them back with newlines before display.
                    textView.setText(CollectionUtils.joinToString(CollectionUtils.take(StringUtils.toTrimmed(str), 60), "\n", null, null, 62));
                }
                return k1.g.a;
            case 5:
                DiagnosticsActivity diagnosticsActivity5 = this.activity;
                View view2 = diagnosticsActivity5.devBox;
                if (view2 == null) {
                    Checks.throwUninitialized("devBox");
                    throw null;
                }
                // Same visibility gate as case 4, but here the whole AppLog dump is shown with no
                // limit.
                if (view2.getVisibility() == 0) {
                    TextView textView2 = diagnosticsActivity5.log;
                    if (textView2 == null) {
                        Checks.throwUninitialized("log");
                        throw null;
                    }
                    textView2.setText(AppLog.INSTANCE.dump());
                }
                return k1.g.a;
            default:
                // bgSection must be assigned before any tag outside 0 to 5 is run.
                OptionRow optionRow = this.activity.bgSection;
                if (optionRow == null) {
                    Checks.throwUninitialized("bgSection");
                    throw null;
                }
                optionRow.refresh();
                return k1.g.a;
        }
    }
}
