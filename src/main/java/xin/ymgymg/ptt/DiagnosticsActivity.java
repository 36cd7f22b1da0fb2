/*
 * Builds a settings and diagnostics screen as one scrolling column. It holds a connection and
 * permission summary, collapsible sections of which only one is open at a time, cards for speech
 * recognition, voices and avatars, and a developer area shown only when the dev_mode preference is
 * set. onCreate builds each section through addSection, moves their headers into a fixed order,
 * and opens the section named by the intent's "section" extra or, failing that, the background
 * section when problems are found. onResume registers this activity and its DiagnosticsTask
 * listeners with the engine, log, model, voice and avatar registries, then renders the dynamic
 * cards and the status text. onPause removes every one of them, so the two lists must stay paired.
 * Connection state comes from PttEngine and NetworkMonitor statics with a 15-second connecting
 * window, and refreshStatus posts statusRefresher so the summary is recomputed when that window
 * ends.
 */
package xin.ymgymg.ptt;

import collections.Lists;
import collections.Maps;

import common.Failure;
import common.Pair;

import compat.AlertDialog2;
import compat.UiContext;

import app.ui.VoiceParams;
import app.ui.ActionClickListener8;
import app.ui.ActionHandler2;
import app.ui.ActionLambda2;
import app.ui.ApiRequestCall;
import core.ApiResultHandler;
import app.ui.AppExecutors;
import app.ui.AsrEngine;
import app.ui.AsrModelManager;
import app.ui.AudioTask;
import app.ui.AutostartManager;
import app.ui.AvatarHelper;
import app.ui.BackgroundStyler;
import app.ui.BackgroundTask;
import app.ui.ConnectionState;
import app.ui.GuideHelper;
import app.ui.DiagnosticsCallback;
import app.ui.DiagnosticsCallback3;
import app.ui.DiagnosticsClickHandler;
import app.ui.DiagnosticsClickListener;
import app.ui.DiagnosticsSectionBuilder;
import app.ui.DiagnosticsSectionHandler;
import app.ui.DiagnosticsTask;
import app.ui.GuideCard;
import app.ui.GuideSpec;
import app.ui.HeadsetAudio;
import app.ui.Language;
import app.ui.LanguageManager;
import app.ui.AppLog;
import core.LogBuffer;
import app.ui.AckBy;
import app.ui.MsgItem;
import app.ui.NetLog;
import app.ui.LoginResult;
import app.ui.NetworkMonitor;
import app.ui.OptionRow;
import app.ui.PartyKind;
import app.ui.PttEngine;
import app.ui.RecordSelector;
import app.ui.Gap;
import app.ui.ServerEventTask;
import app.ui.ServiceState;
import app.ui.SettingsValueSupplier;
import app.ui.TransportListener;
import app.ui.TtsPlayer;
import app.ui.ViewHelpers;
import app.ui.VoiceManager;
import app.ui.VoiceModel;
import app.ui.VoicePack;
import app.ui.VoicePacks;
import app.ui.VoiceSetup;

import app.functional.Action;

import app.net.http.NetworkUtil;

import perm.PermissionChecks;

import app.broadcast.Colors;

import app.tasks.TaskRunner;

import util.NumberUtils;
import util.RefHolder;
import app.util.ResultCallback;
import util.StringUtils;
import util.TextChecks;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.c_2;
import androidx.fragment.app.B_2;
import androidx.fragment.app.p_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;
import kotlin.collections.CollectionsKt;

/**
 * 设置 / 诊断页：状态总览 + 折叠分组（手风琴，展开一组其余收起）+ 开发者区。
 */
public final class DiagnosticsActivity extends UiContext implements TransportListener {
    /**
     * Not a compile-time constant, because it is assigned in the static block below. The three
     * constants at the end of the class copy it at class initialisation, so they are also 0.
     */
    public static final int NO_FLAGS;
    /**
     * Monospace key-log view in the developer area. onResume fills it from AppLog's dump only
     * while devBox is visible.
     */
    public TextView log;
    /**
     * Monospace network-log view in the developer area, created in onCreate next to the key-log
     * view.
     */
    public TextView netLog;
    public LinearLayout asrBox;
    /**
     * Hidden by renderAsrSection whenever AsrModelManager reports no model, and shown otherwise.
     */
    public CheckBox asrAuto;
    /**
     * Snapshot of AsrModelManager.hasModel() taken in onResume before the speech-recognition card
     * is rendered.
     */
    public boolean asrWasReady;
    public LinearLayout voiceBox;
    public LinearLayout myFaceBox;
    public LinearLayout botFaceBox;
    public boolean busy;
    public EditText serverEdit;
    public LinearLayout devBox;
    public int tapCount;
    public long lastTapAt;
    /**
     * The "bg" section. refreshStatus refreshes the sections only once this is non-null, that is
     * after onCreate has assigned it.
     */
    public OptionRow bgSection;
    /**
     * Optional card that refreshStatus refreshes whenever it is set.
     */
    public GuideCard voiceSession;
    public AlertDialog2 dialog;
    /**
     * Target of the status summary that refreshStatus writes: connection label, optional hint, one
     * line per check and, in developer mode, traffic counters.
     */
    public TextView checks;
    /**
     * Shown only while refreshStatus computes NO_NETWORK, and hidden in every other state.
     */
    public Button netButton;

    /** AsrModelManager 监听器 */
    public final DiagnosticsTask asrStateListener = new DiagnosticsTask(this, 1);

    /** 语音包列表监听器 */
    public final DiagnosticsTask voiceListListener = new DiagnosticsTask(this, 2);

    /** 头像变化监听器 */
    public final DiagnosticsTask avatarListener = new DiagnosticsTask(this, 3);

    /**
     * Registered in the constructor with a ResultCallback bound to this activity, so the
     * registration exists before onCreate runs.
     */
    public final c_2 pendingPermission;

    /** NetLog 监听器 */
    public final DiagnosticsTask networkListener;

    /** LogBuffer（按键日志）监听器 */
    public final DiagnosticsTask voiceRefreshListener;

    /**
     * Every OptionRow made by addSection, in creation order. selectSection, refreshStatus and the
     * section lookups in onCreate all walk this list.
     */
    public final ArrayList sections;

    /** 「连接中」超时后再刷新一次状态总览 */
    public final TaskRunner statusRefresher;

    static {
        // Runs before the trailing constants are initialised, because static initialisers run in
        // textual order. Those constants therefore read 0, not the default of an unassigned field.
        NO_FLAGS = 0;
    }

    /**
     * The three listener fields with initialisers are created before this body runs. The body adds
     * the result registration, the remaining two listeners, the empty section list and the delayed
     * status runner.
     */
    public DiagnosticsActivity() {
        B_2 contract = new B_2(4);
        pendingPermission = registerForResult(new ResultCallback(6, this), contract);
        networkListener = new DiagnosticsTask(this, 4);
        voiceRefreshListener = new DiagnosticsTask(this, 5);
        sections = new ArrayList<>();
        statusRefresher = new TaskRunner(8, this);
    }

    /**
     * Hands an ApiRequestCall for path and body to AppExecutors.runAsync. The result goes to an
     * ApiResultHandler that carries the message, this activity and the refresh flag.
     */
    public static final void runApiCall(DiagnosticsActivity activity, String path, String body, String message,
            boolean refresh) {
        AppExecutors.runAsync(new ApiRequestCall(path, body, 1), new ApiResultHandler(1, message, activity, refresh));
    }

    /**
     * The checks run in a fixed priority order. A missing network comes first, then a live
     * connection, then the disabled engine, then the 15-second connecting window, then the phone's
     * network state. For example, with a network present, the engine enabled but disconnected, and
     * the last change 5 s ago, the result is CONNECTING. At 20 s ago with the network state OK,
     * the result is SERVER_DOWN.
     */
    public static ConnectionState getConnectionState() {
        boolean enabled = PttEngine.enabled;
        boolean connected = PttEngine.connected;
        LoginResult phone = NetworkMonitor.state;
        // Measures from the later of the last reconnect and the last network change, so either
        // event restarts the connecting window.
        long sinceChange = SystemClock.elapsedRealtime()
                - Math.max(PttEngine.lastReconnectAt, NetworkMonitor.lastChangeMillis);
        // Checked before connected, so NO_NETWORK wins even if the engine still reports a
        // connection.
        if (phone == LoginResult.NONE) {
            return ConnectionState.NO_NETWORK;
        }
        if (connected) {
            return ConnectionState.OK;
        }
        if (!enabled) {
            return ConnectionState.OFF;
        }
        // 网络刚变化或刚重连，15 秒内算「连接中」
        if (sinceChange < 15000L) {
            return ConnectionState.CONNECTING;
        }
        // Once the window has passed, any network state other than OK (NONE was handled above) is
        // also reported as NO_NETWORK.
        if (phone != LoginResult.OK) {
            return ConnectionState.NO_NETWORK;
        }
        return ConnectionState.SERVER_DOWN;
    }

    /**
     * Maps the enum by ordinal: 0 gives the check-mark server line, 1 the hourglass "connecting",
     * 2 no network, 3 the warning server-down line, and 4 the cross-mark server line. Any other
     * ordinal throws. This depends on ConnectionState's declaration order, so reordering that enum
     * changes every label here and the hint choice in refreshStatus.
     */
    public static String connectionStatusLabel(ConnectionState state) {
        int ordinal = state.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        if (ordinal != 4) {
                            throw new p_2();
                        }
                        return "\u274c ".concat(NetworkUtil.formatTemplate("diag.chk_server"));
                    }
                    return "\u26a0\ufe0f ".concat(NetworkUtil.formatTemplate("diag.conn_server_down"));
                }
                return "\u274c ".concat(NetworkUtil.formatTemplate("diag.conn_no_net"));
            }
            return "\u23f3 ".concat(NetworkUtil.formatTemplate("ptt.connecting_server"));
        }
        return "\u2705 ".concat(NetworkUtil.formatTemplate("diag.chk_server"));
    }

    /** 语速档位按钮：高亮当前语速那一档 */
    public static final void updateSpeedButtons(ArrayList list, DiagnosticsActivity activity) {
        Iterator iterator = list.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            int next = index + 1;
            TextView view = (TextView) iterator.next();
            boolean selected;
            if (((Number) ((Pair) TtsPlayer.rates.get(index)).first).floatValue() == HeadsetAudio.speechRate()) {
                selected = true;
            } else {
                selected = false;
            }
            view.setSelected(selected);
            // The stroke starts as the accent colour and switches only for unselected views, so a
            // selected view gets the same colour for fill and border.
            int strokeColor = 2131034137;
            int fillColor = Colors.getColor(activity, selected ? 2131034137 : 2131034147);
            if (!selected) {
                strokeColor = 2131034212;
            }
            view.setBackground(ViewHelpers.roundedBackground(activity, fillColor, 8, Colors.getColor(activity, strokeColor)));
            // -1 is the colour int for opaque white, used for text on the filled, selected button.
            view.setTextColor(selected ? -1 : Colors.getColor(activity, 2131034211));
            index = next;
        }
    }

    /**
     * Reads the "me" JSON string from preferences. A parse failure is caught and treated like a
     * missing value, so the row then shows an empty code instead of throwing.
     */
    public static final String codeRowText() {
        JSONObject me = null;
        Object parsed = null;
        String json = HeadsetAudio.sp.getString("me", null);
        if (json != null) {
            Object result;
            try {
                result = new JSONObject(json);
            } catch (Throwable e) {
                result = new Failure(e);
            }
            // The try/catch leaves either a parsed JSONObject or a Failure wrapper. Only a
            // non-Failure result is kept, so a bad string yields me == null.
            if (!(result instanceof Failure)) {
                parsed = result;
            }
            me = (JSONObject) parsed;
        }
        String code;
        if (me == null || (code = me.optString("code")) == null) {
            code = "";
        }
        return NetworkUtil.formatTemplate("code.edit_row", new Pair("code", code));
    }

    public static String onOffText(boolean on) {
        return NetworkUtil.formatTemplate(on ? "set.on" : "set.off");
    }

    public static final String statusEmoji(boolean ok) {
        if (ok) {
            return "\u2705";
        }
        return "\u274c";
    }

    /** 在文字后追加一个彩色小标签 */
    public static final void appendBadge(SpannableStringBuilder builder, String label, int color) {
        builder.append("  ");
        int start = builder.length();
        builder.append(" " + label + " ");
        for (Object span : Lists.listOf(new BackgroundColorSpan(color), new ForegroundColorSpan(-1),
                new RelativeSizeSpan(0.75F), new StyleSpan(1))) {
            builder.setSpan(span, start, builder.length(), 33);
        }
    }

    /** 语音一行：名字 + 描述 + 试听 + 使用 */
    public static final void addVoiceItem(VoiceParams current, DiagnosticsActivity activity, String defaultKey,
            String chosenKey, LinearLayout box, VoiceParams voice, String desc) {
        // Marked selected when the voice id equals the current voice id. It gets the default badge
        // when the id equals defaultKey, and a "use" button only when the id differs from
        // chosenKey. The voice pack is looked up only for a model with a positive lastUsedMs. The
        // same pack, possibly null, goes to both click handlers, and a null pack makes preview
        // fall back to TTS in playSample.
        boolean selected = Objects.equals(current.id, voice.id);
        LinearLayout row = ViewHelpers.DefaultHorizontalLayout(activity, 0, null, 3);
        LinearLayout column = ViewHelpers.DefaultVerticalLayout(activity, 0, null, 3);
        String mark = selected ? "\u2713 " : "";
        String name = voice.text;
        // A voice without literal text is named by looking up its textKey template with no
        // arguments.
        if (name == null) {
            name = NetworkUtil.formatTemplate(voice.textKey, new Pair[0]);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(mark.concat(name));
        VoiceModel model = voice.model;
        if (model != null) {
            appendBadge(builder, NetworkUtil.formatTemplate("voice.ai_label"), Color.parseColor("#6D5DFC"));
        }
        String id = voice.id;
        boolean isDefault = Objects.equals(id, defaultKey);
        int accent = 2131034137;
        if (isDefault) {
            appendBadge(builder, NetworkUtil.formatTemplate("voice.default_tag"), Colors.getColor(activity, 2131034137));
        }
        // Selected rows use the accent colour and pass true for the flag argument. Other rows use
        // the normal text colour.
        TextView nameView = ViewHelpers.createTextView(activity, "", 14.0F, selected, !selected ? 2131034211 : accent);
        nameView.setText(builder);
        ViewHelpers.addView(column, nameView, null);
        // An empty description adds no second line. renderVoiceBox passes "" for catalog and
        // system voices, and also for library voices that are ready.
        if (desc.length() > 0) {
            TextView descView = ViewHelpers.DefaultTextView(activity, desc, 12.0F, 2131034868, 4);
            ViewHelpers.addView(column, descView, null);
            ViewHelpers.setTopMargin(descView, ViewHelpers.dpToPx(activity, 2));
        }
        ViewHelpers.addView(row, column, ViewHelpers.layoutParams(0, 0, 2));
        VoicePack pack = null;
        if (model != null && model.lastUsedMs > 0L) {
            pack = VoicePacks.findPack(model.lastUsedMs);
        }
        ViewHelpers.addView(row, ViewHelpers.createButton(activity,
                "\u25b6 ".concat(NetworkUtil.formatTemplate("voice.preview")), false,
                new DiagnosticsClickHandler(pack, voice, activity)), null);
        // The voice that is already chosen gets no "use" button, only the preview button.
        if (!Objects.equals(chosenKey, id)) {
            Button button = ViewHelpers.createButton(activity, NetworkUtil.formatTemplate("asr.use"), true,
                    new DiagnosticsClickHandler(voice, pack, activity));
            LinearLayout.LayoutParams params = ViewHelpers.layoutParams(-2, 0, 6);
            params.leftMargin = ViewHelpers.dpToPx(activity, 6);
            ViewHelpers.addView(row, button, params);
        }
        LinearLayout.LayoutParams params = ViewHelpers.layoutParams(0, 0, 7);
        params.topMargin = ViewHelpers.dpToPx(activity, 6);
        ViewHelpers.addView(box, row, params);
    }

    /** 试听：有样本就轮流播样本，否则走 TTS */
    public static final void playSample(VoicePack pack, VoiceParams voice, DiagnosticsActivity activity) {
        if (pack != null) {
            DiagnosticsCallback3 onError = new DiagnosticsCallback3(activity, 8);
            List samples = pack.samples;
            if (samples.isEmpty()) {
                onError.invoke(NetworkUtil.formatTemplate("voice.lib_no_sample"));
                return;
            }
            HashMap positions = VoicePacks.libPos;
            long id = pack.id;
            // The modulo keeps the stored counter in range however large it grows. Only the
            // counter is incremented, never the index.
            int sample = ((Number) ((Pair) samples.get(((Number) positions.getOrDefault(id, 0)).intValue()
                    % samples.size())).first).intValue();
            positions.put(id, ((Number) positions.getOrDefault(id, 0)).intValue() + 1);
            // Playback of the chosen sample runs on AppExecutors.ioExecutor, with the same error
            // callback as the empty case.
            AppExecutors.ioExecutor.execute(new AudioTask(sample, 1, pack, onError));
            return;
        }
        TtsPlayer.playSample(voice);
    }

    /** 展开一组，其余收起 */
    public final void selectSection(OptionRow row) {
        Iterator iterator = sections.iterator();
        while (iterator.hasNext()) {
            OptionRow section = (OptionRow) iterator.next();
            if (section != row) {
                section.content.setVisibility(8);
                section.arrowView.setText("\u203a");
            }
        }
        row.content.setVisibility(0);
        row.arrowView.setText("\u2304");
        // Posted to the header's queue, so the task runs after the visibility changes above have
        // been applied.
        row.header.post(new BackgroundTask(row, 5, this));
    }

    /** 待处理问题数：权限 / 服务 / 续航检查 + 自启动引导 */
    public final int countIssues() {
        PowerManager powerManager = getSystemService(PowerManager.class);
        boolean mic = PermissionChecks.check(this, "android.permission.RECORD_AUDIO") == 0;
        // Below API 33 notifications need no runtime permission, so that check counts as passed
        // there.
        boolean notif = Build.VERSION.SDK_INT < 33
                || PermissionChecks.check(this, "android.permission.POST_NOTIFICATIONS") == 0;
        Boolean[] states = new Boolean[5];
        states[0] = PttService.running;
        states[1] = mic;
        states[2] = notif;
        states[3] = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        states[4] = PttEngine.micReady;
        List list = Lists.listOf(states);
        int failed = 0;
        for (Object state : list) {
            if (!(Boolean) state) {
                failed++;
            }
        }
        Gap summary = RecordSelector.buildSummary(AutostartManager.getManualCallers(this));
        Iterable guides = (Iterable) GuideHelper.loadGuide(this).c;
        // The map capacity is derived from the guide count, with a floor of 16. Entries keep
        // insertion order, and a later guide with the same id replaces an earlier one.
        int capacity = Maps.mapCapacity(CollectionsKt.collectionSizeOrDefault(guides, 10));
        LinkedHashMap byId = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        for (Object guide : guides) {
            byId.put(((GuideSpec) guide).id, guide);
        }
        int blocking = summary.autostart != null ? 1 : 0;
        ArrayList ids = summary.others;
        int pending = 0;
        int size = ids.size();
        for (int k = 0; k < size; k++) {
            GuideSpec guide = (GuideSpec) byId.get((String) ids.get(k));
            // An id with no matching guide has a null category, which is not "battery", so it
            // still counts as pending.
            if (!Objects.equals(guide != null ? guide.category : null, "battery")) {
                pending++;
            }
        }
        return blocking + pending + failed;
    }

    /** 刷新状态总览与各分组 */
    public final void refreshStatus() {
        if (bgSection != null) {
            Iterator iterator = sections.iterator();
            while (iterator.hasNext()) {
                ((OptionRow) iterator.next()).refresh();
            }
        }
        GuideCard card = voiceSession;
        if (card != null) {
            card.refresh();
        }
        PowerManager powerManager = getSystemService(PowerManager.class);
        boolean mic = PermissionChecks.check(this, "android.permission.RECORD_AUDIO") == 0;
        boolean notif = Build.VERSION.SDK_INT < 33
                || PermissionChecks.check(this, "android.permission.POST_NOTIFICATIONS") == 0;
        ConcurrentHashMap counters = PttEngine.usageCounts;
        long sinceChange = SystemClock.elapsedRealtime()
                - Math.max(PttEngine.lastReconnectAt, NetworkMonitor.lastChangeMillis);
        boolean enabled = PttEngine.enabled;
        boolean connected = PttEngine.connected;
        LoginResult phone = NetworkMonitor.state;
        ConnectionState state;
        if (phone != LoginResult.NONE) {
            if (connected) {
                state = ConnectionState.OK;
            } else if (!enabled) {
                state = ConnectionState.OFF;
            } else if (sinceChange < 15000L) {
                state = ConnectionState.CONNECTING;
            } else if (phone == LoginResult.OK) {
                state = ConnectionState.SERVER_DOWN;
            } else {
                state = ConnectionState.NO_NETWORK;
            }
        } else {
            state = ConnectionState.NO_NETWORK;
        }
        netButton.setVisibility(state == ConnectionState.NO_NETWORK ? 0 : 8);
        Handler handler = AppExecutors.mainHandler;
        // Any queued refresh is removed first, so at most one delayed refresh is pending at a
        // time.
        handler.removeCallbacks(statusRefresher);
        // Only the CONNECTING state schedules a recheck. With sinceChange at 9000 ms, 6000 ms
        // remain, and the refresh is posted 6200 ms later. The extra 200 ms lands the next
        // computation just past the 15-second window.
        Long connectingLeft = state == ConnectionState.CONNECTING ? Math.max(0L, 15000L - sinceChange) : null;
        if (connectingLeft != null) {
            handler.postDelayed(statusRefresher, connectingLeft.longValue() + 200);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(connectionStatusLabel(state));
        int ordinal = state.ordinal();
        String hint;
        // Ordinal 2 (NO_NETWORK) picks its tip from the phone's network state: ordinal 1 gives the
        // login tip, 2 the no-internet tip, and anything else the generic no-network tip. Ordinal
        // 3 (SERVER_DOWN) gets the server-down tip, and the other states get no hint.
        if (ordinal != 2) {
            if (ordinal != 3) {
                hint = null;
            } else {
                hint = NetworkUtil.formatTemplate("diag.conn_server_down_tip");
            }
        } else {
            int phoneOrdinal = NetworkMonitor.state.ordinal();
            hint = NetworkUtil.formatTemplate(phoneOrdinal != 1
                    ? phoneOrdinal != 2 ? "diag.conn_no_net_tip" : "diag.conn_no_internet_tip"
                    : "diag.conn_login_tip");
        }
        if (hint != null) {
            // The hint starts on its own line and is drawn at 90% size in the secondary colour,
            // spanning from the newline to the end.
            int start = builder.length();
            builder.append("\n").append(hint);
            builder.setSpan(new RelativeSizeSpan(0.9F), start, builder.length(), 33);
            builder.setSpan(new ForegroundColorSpan(Colors.getColor(this, 2131034868)), start, builder.length(), 33);
        }
        TextView checksView = checks;
        // append returns the same builder, so appended is the status label plus a trailing
        // newline, and the check lines follow it.
        SpannableStringBuilder appended = builder.append("\n");
        StringBuilder lines = new StringBuilder();
        lines.append(statusEmoji(PttService.running) + " " + NetworkUtil.formatTemplate("diag.chk_service"));
        lines.append('\n');
        lines.append(statusEmoji(mic) + " " + NetworkUtil.formatTemplate("diag.chk_mic"));
        lines.append('\n');
        lines.append(statusEmoji(notif) + " " + NetworkUtil.formatTemplate("diag.chk_notif"));
        lines.append('\n');
        lines.append(statusEmoji(powerManager.isIgnoringBatteryOptimizations(getPackageName())) + " "
                + NetworkUtil.formatTemplate("diag.chk_battery"));
        lines.append('\n');
        lines.append(statusEmoji(KeyAccessibilityService.connected) + " " + NetworkUtil.formatTemplate("diag.chk_a11y"));
        lines.append('\n');
        lines.append(statusEmoji(PttEngine.micReady) + " " + NetworkUtil.formatTemplate("diag.chk_bgmic"));
        // 流量计数只在开发者模式下显示
        if (HeadsetAudio.sp.getBoolean("dev_mode", false)) {
            Long tx = (Long) counters.get("tx_frames");
            Long rx = (Long) counters.get("rx_frames");
            Long msgs = (Long) counters.get("rx_messages");
            lines.append("\n".concat(NetworkUtil.formatTemplate("diag.stats",
                    new Pair("tx", tx != null ? tx.longValue() : 0L),
                    new Pair("rx", rx != null ? rx.longValue() : 0L),
                    new Pair("msgs", msgs != null ? msgs.longValue() : 0L))));
        }
        checksView.setText(appended.append(lines.toString()));
    }

    /** 识音区：状态 + 模型 + 流量下载按钮 + 总开关显隐 */
    public final void renderAsrSection() {
        asrBox.removeAllViews();
        LinearLayout card = ViewHelpers.VerticalLayout(this, 12, new DiagnosticsCallback(this, 9));
        ViewHelpers.addView(card, ViewHelpers.DefaultTextView(this, NetworkUtil.formatTemplate("voicesetup.title"),
                15.0F, 0, 8), null);
        String status = VoiceSetup.getStatusText();
        if (status.length() == 0) {
            status = NetworkUtil.formatTemplate(AsrModelManager.hasModel() ? "voicesetup.done" : "set.asr_none");
        }
        TextView statusView = ViewHelpers.DefaultTextView(this, status, 14.0F, 0, 12);
        ViewHelpers.addView(card, statusView, null);
        ViewHelpers.setTopMargin(statusView, ViewHelpers.dpToPx(this, 4));
        AsrEngine model = AsrModelManager.chooseModel();
        if (model != null) {
            String title = NetworkUtil.formatTemplate(model.titleKey, new Pair[0]);
            TextView modelView = ViewHelpers.DefaultTextView(this,
                    NetworkUtil.formatTemplate("voicesetup.model", new Pair("model", title)), 13.0F, 2131034868, 4);
            ViewHelpers.addView(card, modelView, null);
            ViewHelpers.setTopMargin(modelView, ViewHelpers.dpToPx(this, 2));
        }
        if (VoiceSetup.findSetupState() == ServiceState.WAIT_WIFI) {
            Button button = ViewHelpers.createButton(this, NetworkUtil.formatTemplate("voicesetup.use_data"), true,
                    new ActionHandler2(17));
            LinearLayout.LayoutParams params = ViewHelpers.layoutParams(0, 0, 7);
            params.topMargin = ViewHelpers.dpToPx(this, 8);
            ViewHelpers.addView(card, button, params);
        }
        LinearLayout.LayoutParams params = ViewHelpers.layoutParams(0, 0, 7);
        params.topMargin = ViewHelpers.dpToPx(this, 8);
        ViewHelpers.addView(asrBox, card, params);
        // 8 is GONE and 0 is VISIBLE, so the automatic toggle shows only once a model is present.
        asrAuto.setVisibility(!AsrModelManager.hasModel() ? 8 : 0);
    }

    /** 我的头像与助手头像 */
    public final void renderAvatarBoxes() {
        if (myFaceBox != null) {
            JSONObject me = HeadsetAudio.getMe();
            String name;
            if (me != null) {
                name = me.optString("name");
            } else {
                name = null;
            }
            // org.json's optString returns "" for a missing key, so this fallback matters only
            // when there is no "me" object at all.
            if (name == null) {
                name = "";
            }
            myFaceBox.removeAllViews();
            LinearLayout row = ViewHelpers.DefaultHorizontalLayout(this, 0, null, 3);
            ImageView face = new ImageView(this);
            AvatarHelper.bind(face, HeadsetAudio.getMyId(), name, PartyKind.PERSON);
            face.setOnClickListener(new ActionClickListener8(this, 4, name));
            ViewHelpers.addView(row, face,
                    new LinearLayout.LayoutParams(ViewHelpers.dpToPx(this, 64), ViewHelpers.dpToPx(this, 64)));
            LinearLayout info = ViewHelpers.DefaultVerticalLayout(this, 0, null, 3);
            info.setPadding(ViewHelpers.dpToPx(this, 12), 0, 0, 0);
            ViewHelpers.addView(info, ViewHelpers.DefaultTextView(this, NetworkUtil.formatTemplate("avatar.mine"),
                    15.0F, 0, 8), null);
            ViewHelpers.addView(info, ViewHelpers.DefaultTextView(this, LanguageManager.localizeUserName(name),
                    13.0F, 2131034868, 4), null);
            ViewHelpers.addView(row, info, ViewHelpers.layoutParams(0, 0, 2));
            // The flag argument is true only while neither a server version nor a pending version
            // exists.
            ViewHelpers.addView(row, ViewHelpers.createButton(this, NetworkUtil.formatTemplate("avatar.change"),
                    AvatarHelper.serverVersion == 0L && AvatarHelper.pendingVersion == 0L,
                    new DiagnosticsCallback(this, 7)), null);
            ViewHelpers.addView(myFaceBox, row, null);
            // A positive pending version adds a notice. A rejection record adds its reason and fix
            // text. A positive server or pending version adds the remove button.
            if (AvatarHelper.pendingVersion > 0L) {
                TextView pendingView = ViewHelpers.DefaultTextView(this, NetworkUtil.formatTemplate("avatar.pending"),
                        13.0F, 2131034137, 4);
                ViewHelpers.addView(myFaceBox, pendingView, null);
                ViewHelpers.setTopMargin(pendingView, ViewHelpers.dpToPx(this, 6));
            }
            JSONObject rejected = AvatarHelper.rejectedJson;
            if (rejected != null) {
                Pair[] args = new Pair[2];
                args[0] = new Pair("reason", rejected.optString("reason"));
                args[1] = new Pair("fix", rejected.optString("fix"));
                TextView rejectedView = ViewHelpers.DefaultTextView(this,
                        NetworkUtil.formatTemplate("avatar.rejected", args), 13.0F, 2131034893, 4);
                ViewHelpers.addView(myFaceBox, rejectedView, null);
                ViewHelpers.setTopMargin(rejectedView, ViewHelpers.dpToPx(this, 6));
            }
            if (AvatarHelper.serverVersion > 0L || AvatarHelper.pendingVersion > 0L) {
                Button button = ViewHelpers.createButton(this, NetworkUtil.formatTemplate("avatar.remove"), false,
                        new DiagnosticsCallback(this, 10));
                LinearLayout.LayoutParams params = ViewHelpers.layoutParams(0, 0, 7);
                params.topMargin = ViewHelpers.dpToPx(this, 6);
                ViewHelpers.addView(myFaceBox, button, params);
            }
            botFaceBox.removeAllViews();
            LinearLayout botRow = ViewHelpers.DefaultHorizontalLayout(this, 0, null, 3);
            ImageView botFace = new ImageView(this);
            // The assistant avatar is bound with id 0 and the assistant label, using the ASSISTANT
            // kind.
            AvatarHelper.bind(botFace, 0L, NetworkUtil.formatTemplate("avatar.assistant"), PartyKind.ASSISTANT);
            botFace.setOnClickListener(new DiagnosticsClickListener(this, 1));
            ViewHelpers.addView(botRow, botFace,
                    new LinearLayout.LayoutParams(ViewHelpers.dpToPx(this, 52), ViewHelpers.dpToPx(this, 52)));
            LinearLayout botInfo = ViewHelpers.DefaultVerticalLayout(this, 0, null, 3);
            botInfo.setPadding(ViewHelpers.dpToPx(this, 12), 0, 0, 0);
            ViewHelpers.addView(botInfo, ViewHelpers.DefaultTextView(this,
                    NetworkUtil.formatTemplate("avatar.assistant"), 15.0F, 0, 8), null);
            ViewHelpers.addView(botInfo, ViewHelpers.DefaultTextView(this,
                    NetworkUtil.formatTemplate("avatar.assistant_hint"), 12.0F, 2131034868, 4), null);
            ViewHelpers.addView(botRow, botInfo, ViewHelpers.layoutParams(0, 0, 2));
            ViewHelpers.addView(botRow, ViewHelpers.createButton(this, NetworkUtil.formatTemplate("avatar.change"),
                    false, new DiagnosticsCallback(this, 18)), null);
            ViewHelpers.addView(botFaceBox, botRow, null);
            // The restore-default button appears only when a custom assistant avatar version is
            // set.
            if (AvatarHelper.assistantVersion > 0L) {
                Button button = ViewHelpers.createButton(this,
                        NetworkUtil.formatTemplate("avatar.assistant_default"), false,
                        new DiagnosticsCallback(this, 24));
                LinearLayout.LayoutParams params = ViewHelpers.layoutParams(0, 0, 7);
                params.topMargin = ViewHelpers.dpToPx(this, 6);
                ViewHelpers.addView(botFaceBox, button, params);
            }
        }
    }

    /** 语音区：各语音包、语音库与系统语音 */
    public final void renderVoiceBox() {
        voiceBox.removeAllViews();
        VoiceParams current = VoiceManager.selectVoice();
        String chosenKey = VoicePacks.getCurrentVoiceKey();
        String defaultKey = VoicePacks.defaultVoiceKey();
        for (Iterator iterator = ((List) VoiceManager.catalog).iterator(); iterator.hasNext();) {
            VoiceModel model = (VoiceModel) iterator.next();
            LinearLayout card = ViewHelpers.VerticalLayout(this, 12, new ActionLambda2(this, current, model, 3));
            ViewHelpers.addView(card, ViewHelpers.DefaultTextView(this,
                    NetworkUtil.formatTemplate("voice.pack_" + model.modelId), 15.0F, 0, 8), null);
            TextView packDesc = ViewHelpers.DefaultTextView(this,
                    NetworkUtil.formatTemplate("voice.pack_" + model.modelId + "_desc"), 13.0F, 2131034868, 4);
            ViewHelpers.addView(card, packDesc, null);
            ViewHelpers.setTopMargin(packDesc, ViewHelpers.dpToPx(this, 2));
            // Voices are matched to this model by reference and keep the order of
            // VoiceManager.voices.
            if (VoiceManager.isDownloaded(model)) {
                Iterable voices = VoiceManager.voices;
                ArrayList list = new ArrayList<>();
                for (Object voice : voices) {
                    if (((VoiceParams) voice).model == model) {
                        list.add(voice);
                    }
                }
                int size = list.size();
                for (int k = 0; k < size; k++) {
                    addVoiceItem(current, this, defaultKey, chosenKey, card, (VoiceParams) list.get(k), "");
                }
            } else {
                String status = VoiceSetup.getStatusText();
                if (status.length() == 0) {
                    status = NetworkUtil.formatTemplate("voice.pending");
                }
                TextView pendingView = ViewHelpers.DefaultTextView(this, status, 13.0F, 2131034868, 4);
                ViewHelpers.addView(card, pendingView, null);
                ViewHelpers.setTopMargin(pendingView, ViewHelpers.dpToPx(this, 6));
            }
            LinearLayout.LayoutParams params = ViewHelpers.layoutParams(0, 0, 7);
            params.topMargin = ViewHelpers.dpToPx(this, 8);
            ViewHelpers.addView(voiceBox, card, params);
        }
        if (!((Collection) VoiceManager.voiceSource).isEmpty()) {
            LinearLayout lib = ViewHelpers.VerticalLayout(this, 12, new BackgroundStyler(this, current, 0));
            ViewHelpers.addView(lib, ViewHelpers.DefaultTextView(this, NetworkUtil.formatTemplate("voice.lib_title"),
                    15.0F, 0, 8), null);
            TextView libDesc = ViewHelpers.DefaultTextView(this, NetworkUtil.formatTemplate("voice.lib_desc"),
                    13.0F, 2131034868, 4);
            ViewHelpers.addView(lib, libDesc, null);
            ViewHelpers.setTopMargin(libDesc, ViewHelpers.dpToPx(this, 2));
            for (Iterator iterator = ((List) VoiceManager.voiceSource).iterator(); iterator.hasNext();) {
                VoiceParams voice = (VoiceParams) iterator.next();
                VoiceModel model = voice.model;
                VoicePack pack = VoicePacks.findPack(model != null ? model.lastUsedMs : 0L);
                // A library voice whose pack cannot be found gets no row at all.
                if (pack == null) {
                    continue;
                }
                VoicePack downloading = VoicePacks.downloading;
                String info;
                // A pack that is currently downloading shows its percentage, whether or not it is
                // the selected voice.
                if (downloading != null && downloading.id == pack.id) {
                    info = NetworkUtil.formatTemplate("voice.lib_downloading",
                            new Pair("pct", VoicePacks.downloadPercent));
                } else {
                    String key = VoicePacks.getCurrentVoiceKey();
                    // 当前选中的语音库 id（形如 "lib:<id>"）
                    Long selectedId;
                    // Gets the id from a key like "lib:42", giving 42. A key without the prefix,
                    // with a non-numeric tail such as "lib:x", or with an id of zero or less such
                    // as "lib:0" leaves selectedId null.
                    if (!TextChecks.startsWith(key, "lib:", false)
                            || (selectedId = NumberUtils.toLongOrNull(StringUtils.removePrefix(key, "lib:"))) == null
                            || selectedId.longValue() <= 0L) {
                        selectedId = null;
                    }
                    long id = pack.id;
                    // The checks are tried in order. An unselected pack shows its size. A selected
                    // pack whose ready marker matches shows nothing. Otherwise the row shows the
                    // Wi-Fi wait, then failure when VoicePacks.downloadedBytes equals the pack id,
                    // and finally the download percentage.
                    if (selectedId == null || selectedId.longValue() != id) {
                        info = NetworkUtil.formatTemplate("voice.lib_size", new Pair("mb", pack.sizeMb()));
                    } else if (Objects.equals(VoicePacks.readReadyMarker(pack.id), pack.readyMarker)) {
                        info = "";
                    } else if (VoicePacks.waitingForWifi) {
                        info = NetworkUtil.formatTemplate("voice.lib_wait_wifi", new Pair("mb", pack.sizeMb()));
                    } else if (VoicePacks.downloadedBytes == pack.id) {
                        info = NetworkUtil.formatTemplate("voice.lib_failed");
                    } else {
                        info = NetworkUtil.formatTemplate("voice.lib_downloading",
                                new Pair("pct", VoicePacks.downloadPercent));
                    }
                }
                addVoiceItem(current, this, defaultKey, chosenKey, lib, voice, info);
            }
            LinearLayout.LayoutParams params = ViewHelpers.layoutParams(0, 0, 7);
            params.topMargin = ViewHelpers.dpToPx(this, 8);
            ViewHelpers.addView(voiceBox, lib, params);
        }
        // The system card is always added. When no "system" voice exists it holds only the
        // description.
        LinearLayout systemBox = ViewHelpers.VerticalLayout(this, 12, new BackgroundStyler(this, current, 1));
        VoiceParams system = VoiceManager.findVoiceById("system");
        if (system != null) {
            addVoiceItem(current, this, defaultKey, chosenKey, systemBox, system, "");
        }
        TextView systemDesc = ViewHelpers.DefaultTextView(this, NetworkUtil.formatTemplate("voice.system_desc"),
                12.0F, 2131034868, 4);
        ViewHelpers.addView(systemBox, systemDesc, null);
        ViewHelpers.setTopMargin(systemDesc, ViewHelpers.dpToPx(this, 2));
        LinearLayout.LayoutParams params = ViewHelpers.layoutParams(0, 0, 7);
        params.topMargin = ViewHelpers.dpToPx(this, 8);
        ViewHelpers.addView(voiceBox, systemBox, params);
    }

    /** 折叠分组：标题行 + 内容 */
    public final OptionRow addSection(String key, String icon, String titleKey, LinearLayout parent, Action summary,
            Function1 builder) {
        OptionRow section = new OptionRow(this, key, icon, titleKey, summary);
        builder.invoke(section.content);
        sections.add(section);
        LinearLayout header = section.header;
        LinearLayout.LayoutParams params = ViewHelpers.layoutParams(0, 0, 7);
        params.topMargin = ViewHelpers.dpToPx(this, 10);
        ViewHelpers.addView(parent, header, params);
        return section;
    }

    /**
     * The transport callbacks with empty bodies are intentionally ignored by this screen. Only
     * onError and onReady act.
     */
    @Override
    public final void onSpeakerStart(long id, String conv, boolean talking) {}

    @Override
    public final void onPacket(long id, String conv, AckBy message) {}

    @Override
    public final void onDisconnect() {}

    @Override
    public final void onClose() {}

    @Override
    public final void onError(String reason) {
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this, reason, 0).show();
    }

    @Override
    public final void onRoleChanged(MsgItem member) {}

    @Override
    public final void onStateChanged(MsgItem member) {}

    @Override
    public final void onReady() {
        // A ready transport triggers a full summary refresh.
        refreshStatus();
    }

    @Override
    public final void onVolume(float level) {}

    @Override
    public final void onMemberUpdate(long id, String conv, String text) {}

    @Override
    public final void onHangup() {}

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LanguageManager.applyLayoutDirection(this);
        LinearLayout root = ViewHelpers.VerticalLayout(this, 16, new DiagnosticsCallback3(this, 0));
        LinearLayout header = ViewHelpers.DefaultHorizontalLayout(this, 0, null, 3);
        ViewHelpers.addView(header, ViewHelpers.createButton(this,
                "\u2039 ".concat(NetworkUtil.formatTemplate("main.back")), false, new DiagnosticsCallback(this, 5)),
                null);
        TextView title = ViewHelpers.DefaultTextView(this, NetworkUtil.formatTemplate("diag.title"), 20.0F, 0, 8);
        LinearLayout.LayoutParams titleParams = ViewHelpers.layoutParams(0, 0, 2);
        titleParams.leftMargin = ViewHelpers.dpToPx(this, 12);
        ViewHelpers.addView(header, title, titleParams);
        ViewHelpers.addView(root, header, null);
        TextView version = ViewHelpers.DefaultTextView(this,
                GuideHelper.getDeviceInfo() + " \u00b7 App 0.4.720-test", 12.0F, 2131034868, 4);
        version.setOnClickListener(new DiagnosticsClickListener(this, 0));
        ViewHelpers.addView(root, version, null);
        ViewHelpers.setTopMargin(version, ViewHelpers.dpToPx(this, 4));
        // Assigning bgSection here is what lets refreshStatus begin refreshing the sections. It is
        // also the section opened by default when issues are found.
        bgSection = addSection("bg", "\ud83d\udd0b", "set.sec_bg", root, new DiagnosticsTask(this, 0),
                new DiagnosticsCallback(this, 8));
        // The holder is filled only after addSection returns. The builder runs inside addSection
        // while the value is still null, so only callbacks that run later can read the section
        // through it.
        RefHolder talkSection = new RefHolder();
        talkSection.value = addSection("talk", "\ud83c\udf99", "set.sec_talk", root,
                new SettingsValueSupplier(this, 21), new DiagnosticsSectionBuilder(this, talkSection, 0));
        RefHolder msgSection = new RefHolder();
        msgSection.value = addSection("msg", "\ud83d\udd14", "set.sec_msg", root,
                new SettingsValueSupplier(this, 22), new DiagnosticsSectionBuilder(this, msgSection, 1));
        RefHolder aiSection = new RefHolder();
        aiSection.value = addSection("ai", "\ud83e\udd16", "set.sec_ai", root,
                new SettingsValueSupplier(this, 23), new DiagnosticsSectionBuilder(this, aiSection, 2));
        addSection("asr", "\ud83d\udcdd", "set.sec_asr", root, new SettingsValueSupplier(this, 26),
                new DiagnosticsCallback3(this, 13));
        // The "me" section exists only when a token is stored. The reordering below skips it when
        // it is absent.
        if (HeadsetAudio.sp.getString("token", null) != null) {
            addSection("me", "\ud83d\udc64", "set.sec_me", root, new SettingsValueSupplier(20),
                    new DiagnosticsCallback(this, 3));
        }
        String lang = HeadsetAudio.sp.getString("lang", "");
        String langName;
        // An empty or missing "lang" preference shows the automatic label. Otherwise the name is
        // that of the language whose code equals LanguageManager.currentLanguage, not the stored
        // preference, and "" if none matches.
        if ((lang == null ? "" : lang).length() != 0) {
            Language found = null;
            Iterator iterator = LanguageManager.languages.iterator();
            while (iterator.hasNext()) {
                Language language = (Language) iterator.next();
                if (language.code.equals(LanguageManager.currentLanguage)) {
                    found = language;
                    break;
                }
            }
            if (found != null) {
                langName = found.name;
            } else {
                langName = "";
            }
        } else {
            langName = NetworkUtil.formatTemplate("lang.auto");
        }
        addSection("about", "\u2139\ufe0f", "set.sec_about", root, new ServerEventTask(langName, 5),
                new DiagnosticsSectionHandler(this, langName, 4));

        // 按固定顺序重排各分组，放在它们中最靠前的位置
        Iterable order = Lists.listOf(new String[]{"me", "msg", "talk", "bg", "ai", "asr", "about"});
        ArrayList headers = new ArrayList<>();
        for (Object key : order) {
            OptionRow found = null;
            int size = sections.size();
            for (int k = 0; k < size; k++) {
                OptionRow section = (OptionRow) sections.get(k);
                if (section.label.equals((String) key)) {
                    found = section;
                    break;
                }
            }
            LinearLayout box = found != null ? found.header : null;
            if (box != null) {
                headers.add(box);
            }
        }
        Iterator headerIterator = headers.iterator();
        if (!headerIterator.hasNext()) {
            throw new NoSuchElementException();
        }
        int anchor = root.indexOfChild((LinearLayout) headerIterator.next());
        while (headerIterator.hasNext()) {
            int index = root.indexOfChild((LinearLayout) headerIterator.next());
            if (anchor > index) {
                anchor = index;
            }
        }
        int headerCount = headers.size();
        for (int k = 0; k < headerCount; k++) {
            // All headers are removed before any are re-inserted, so the anchor index stays valid
            // and a later insert cannot shift an earlier one.
            root.removeView((LinearLayout) headers.get(k));
        }
        int position = 0;
        for (Object box : headers) {
            LinearLayout.LayoutParams params = ViewHelpers.layoutParams(0, 0, 7);
            params.topMargin = ViewHelpers.dpToPx(this, 10);
            root.addView((LinearLayout) box, position + anchor, params);
            position++;
        }

        // The optional "section" extra names a section by its key, such as "ai". An unknown key
        // falls through to the default choice below.
        String requested = getIntent().getStringExtra("section");
        OptionRow initial = null;
        if (requested != null) {
            int size = sections.size();
            for (int k = 0; k < size; k++) {
                OptionRow section = (OptionRow) sections.get(k);
                if (section.label.equals(requested)) {
                    initial = section;
                    break;
                }
            }
        }
        if (initial != null) {
            selectSection(initial);
        } else {
            // 有待办或连接异常时默认展开「后台与续航」
            ConnectionState state;
            // The background section opens when countIssues is positive or the connection is
            // NO_NETWORK, SERVER_DOWN or OFF. For OK and CONNECTING, no section is selected here.
            if (countIssues() > 0 || (state = getConnectionState()) == ConnectionState.NO_NETWORK
                    || state == ConnectionState.SERVER_DOWN || state == ConnectionState.OFF) {
                selectSection(bgSection);
            }
        }

        // 开发者区（dev_mode 开启时可见）
        devBox = ViewHelpers.DefaultVerticalLayout(this, 0, null, 3);
        ViewHelpers.addView(devBox, ViewHelpers.DefaultTextView(this,
                "\ud83d\udd27 ".concat(NetworkUtil.formatTemplate("diag.dev_title")), 17.0F, 0, 8), null);
        TextView testTitle = ViewHelpers.DefaultTextView(this, NetworkUtil.formatTemplate("diag.test"), 15.0F, 0, 8);
        ViewHelpers.addView(devBox, testTitle, null);
        ViewHelpers.setTopMargin(testTitle, ViewHelpers.dpToPx(this, 8));
        LinearLayout testRow = ViewHelpers.DefaultHorizontalLayout(this, 0, null, 3);
        ViewHelpers.addView(testRow, ViewHelpers.createButton(this, NetworkUtil.formatTemplate("diag.loopback"),
                false, new ActionHandler2(15)), ViewHelpers.layoutParams(0, 0, 2));
        Button toneButton = ViewHelpers.createButton(this, NetworkUtil.formatTemplate("diag.tone"), false,
                new ActionHandler2(16));
        LinearLayout.LayoutParams toneParams = ViewHelpers.layoutParams(0, 0, 2);
        toneParams.leftMargin = ViewHelpers.dpToPx(this, 6);
        ViewHelpers.addView(testRow, toneButton, toneParams);
        ViewHelpers.addView(devBox, testRow, null);
        TextView netLogTitle = ViewHelpers.DefaultTextView(this, NetworkUtil.formatTemplate("diag.netlog"),
                15.0F, 0, 8);
        ViewHelpers.addView(devBox, netLogTitle, null);
        ViewHelpers.setTopMargin(netLogTitle, ViewHelpers.dpToPx(this, 16));
        TextView netLogView = ViewHelpers.DefaultTextView(this, "", 12.0F, 0, 12);
        Typeface monospace = Typeface.MONOSPACE;
        netLogView.setTypeface(monospace);
        netLog = netLogView;
        ViewHelpers.addView(devBox, netLogView, null);
        ViewHelpers.setTopMargin(netLogView, ViewHelpers.dpToPx(this, 6));
        TextView keyLogTitle = ViewHelpers.DefaultTextView(this, NetworkUtil.formatTemplate("diag.keylog"),
                15.0F, 0, 8);
        ViewHelpers.addView(devBox, keyLogTitle, null);
        ViewHelpers.setTopMargin(keyLogTitle, ViewHelpers.dpToPx(this, 16));
        TextView keyLogView = ViewHelpers.DefaultTextView(this, "", 12.0F, 0, 12);
        keyLogView.setTypeface(monospace);
        log = keyLogView;
        ViewHelpers.addView(devBox, keyLogView, null);
        ViewHelpers.setTopMargin(keyLogView, ViewHelpers.dpToPx(this, 6));
        Button clearButton = ViewHelpers.createButton(this, NetworkUtil.formatTemplate("diag.clear"), false,
                new DiagnosticsCallback(this, 4));
        LinearLayout.LayoutParams clearParams = ViewHelpers.layoutParams(0, 0, 7);
        clearParams.topMargin = ViewHelpers.dpToPx(this, 6);
        ViewHelpers.addView(devBox, clearButton, clearParams);
        TextView serverTitle = ViewHelpers.DefaultTextView(this, NetworkUtil.formatTemplate("diag.server"),
                15.0F, 0, 8);
        ViewHelpers.addView(devBox, serverTitle, null);
        ViewHelpers.setTopMargin(serverTitle, ViewHelpers.dpToPx(this, 16));
        EditText edit = ViewHelpers.DefaultHintEditText(this, "https://server.example", 100, 2);
        String server = HeadsetAudio.sp.getString("server", "https://server-test.example");
        // The field shows the stored server, or the built-in fallback when none is stored, with
        // the trailing '/' removed by StringUtils.trimEnd.
        edit.setText(StringUtils.trimEnd(server, '/'));
        serverEdit = edit;
        ViewHelpers.addView(devBox, edit, null);
        Button saveButton = ViewHelpers.createButton(this, NetworkUtil.formatTemplate("diag.server_save"), false,
                new DiagnosticsCallback(this, 6));
        LinearLayout.LayoutParams saveParams = ViewHelpers.layoutParams(0, 0, 7);
        saveParams.topMargin = ViewHelpers.dpToPx(this, 6);
        ViewHelpers.addView(devBox, saveButton, saveParams);
        LinearLayout.LayoutParams devParams = ViewHelpers.layoutParams(0, 0, 7);
        devParams.topMargin = ViewHelpers.dpToPx(this, 28);
        ViewHelpers.addView(root, devBox, devParams);
        devBox.setVisibility(HeadsetAudio.sp.getBoolean("dev_mode", false) ? 0 : 8);
        // The whole column sits in one ScrollView that becomes the content view, so every section
        // scrolls together.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        scroll.setBackgroundColor(Colors.getColor(this, 2131034147));
        setContentView(scroll);
        ViewHelpers.setupEdgeToEdge(this, scroll);
    }

    @Override
    public final void onPause() {
        // Undoes onResume. The pending status refresh is cancelled, and asrStateListener is
        // removed from both of the registries it was added to.
        AppExecutors.mainHandler.removeCallbacks(statusRefresher);
        PttEngine.stateListeners.remove(this);
        LogBuffer.listeners.remove(voiceRefreshListener);
        NetLog.listeners.remove(networkListener);
        AsrModelManager.listeners.remove(asrStateListener);
        VoiceSetup.listeners.remove(asrStateListener);
        VoiceManager.listeners.remove(voiceListListener);
        AvatarHelper.listeners.remove(avatarListener);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Every listener is registered before the first render below, and the same set is removed
        // again in onPause.
        AutostartManager.retryNextRoute(this);
        PttEngine.stateListeners.add(this);
        AppLog buffer = AppLog.INSTANCE;
        LogBuffer.listeners.add(voiceRefreshListener);
        if (devBox.getVisibility() == 0) {
            log.setText(buffer.dump());
        }
        DiagnosticsTask listener = networkListener;
        NetLog.listeners.add(listener);
        // Invoked once right after registering, so it runs without waiting for the next
        // network-log change.
        listener.invoke();
        AsrModelManager.listeners.add(asrStateListener);
        // The card shows the setup's state, which also moves without the model list changing (mobile data allowed, a retry waiting).
        VoiceSetup.listeners.add(asrStateListener);
        asrWasReady = AsrModelManager.hasModel();
        renderAsrSection();
        VoiceManager.listeners.add(voiceListListener);
        VoicePacks.refresh(true);
        AvatarHelper.listeners.add(avatarListener);
        renderAvatarBoxes();
        renderVoiceBox();
        refreshStatus();
    }

    // Class-initialisation reads in the callbacks name the one static under these names.
    public static final int DEFAULT_ORDINAL = NO_FLAGS;
    public static final int REQUEST_CODE = NO_FLAGS;
    public static final int instanceId = NO_FLAGS;

    /** 对某个助手执行一项操作（撤销、解绑）：即 runApiCall */
    public static final void dispatchTask(DiagnosticsActivity activity, String agent, String action, String message,
            boolean refresh) {
        runApiCall(activity, agent, action, message, refresh);
    }
}
