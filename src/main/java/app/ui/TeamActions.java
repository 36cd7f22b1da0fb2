/*
 * Team and group actions tied to one UI context. Dialog helpers (confirm, promptText) do nothing
 * once the activity is no longer alive. Network actions run a request task through
 * AppExecutors.runAsync and pass the reply to a team callback that carries the team id. The invite
 * helpers build links from the "server" preference and either copy them or share them through an
 * intent. Static helpers read lists from JSON, format task lines and compute times of day. Several
 * public methods simply forward to another method under a second name.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import app.base.DialogParams;
import app.base.UiContext;
import app.dialog.AlertBuilder;
import app.functional.Action;
import app.net.http.NetworkUtil;
import k1.Pair;
import kotlin.jvm.functions.Function1;
import text.Regex;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团队相关操作：邀请码复制/分享、通用确认/输入对话框、team.* 请求。
 */
public final class TeamActions {
    /**
     * Used as the dialog owner, the toast context and the context that starts share intents, so it
     * must be an activity for the dialog helpers to show anything.
     */
    public final e.g context;
    public final MainActions store;
    public final ActionCallback onFailure;
    public final ActionCallback onSuccess;

    public TeamActions(e.g context, MainActions store, ActionCallback onSuccess, ActionCallback onFailure) {
        this.context = context;
        this.store = store;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    /** defaults 的 8 位置位时，提示语用默认的 team.saved */
    public static void sendTeamAction(TeamActions actions, String action, JSONObject body, long teamId, String okMessage, int defaults) {
        // setRole passes 24 (binary 11000). The 8 bit is set, so team.saved replaces its null
        // okMessage.
        String message = (defaults & 8) != 0 ? NetworkUtil.formatTemplate("team.saved") : okMessage;
        // The request runs asynchronously. The message and team id go to the result callback,
        // which is not the onSuccess or onFailure field.
        AppExecutors.runAsync(new ApiRequestTask(action, body, 2), new TeamResultCallback(actions, message, null, teamId));
    }

    /** 确认框：确认键的文字与标题相同 */
    public final void confirm(String title, String message, Action action) {
        // The check happens before any builder is created, so calling this after the activity has
        // finished does nothing at all.
        UiContext context = this.context;
        if (!ViewUtils.isActivityAlive(context)) {
            return;
        }
        AlertBuilder builder = new AlertBuilder(context);
        DialogParams params = (DialogParams) builder.params;
        params.title = title;
        params.message = message;
        // The action only runs when the positive button is pressed, through the listener.
        builder.setPositiveButton(title, new RunActionListener(4, action));
        // Cancel has no listener of its own.
        builder.setNegativeButton(NetworkUtil.formatTemplate("dlg.cancel"), null);
        builder.show();
    }

    public final void copyGroupInvite(JSONObject group) {
        // optString returns "" for missing keys, so a group without a code still produces a link
        // that ends in "?join=".
        String code = group.optString("code");
        String name = group.optString("name");
        Pair namePair = new Pair<>("name", name);
        Pair codePair = new Pair<>("code", code);
        SharedPreferences sp = HeadsetAudio.prefs;
        String server = sp.getString("server", "https://ptt.example");
        // trimEnd removes every trailing slash, so a server value ending in "//" still gives
        // exactly one slash before "?join=".
        String link = StringsKt.trimEnd(server, '/') + "/?join=" + code;
        String text = NetworkUtil.formatTemplate("group.invite_text", namePair, codePair, new Pair<>("link", link));
        // Replaces whatever is currently on the clipboard. The clip label is "group".
        context.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("group", text));
        toast(NetworkUtil.formatTemplate("group.code_copied"));
    }

    public final void showError(Throwable error) {
        String message = error.getMessage();
        // A throwable with no message falls back to the generic network failure text.
        toast(message == null ? NetworkUtil.formatTemplate("net.failed") : message);
    }

    public final void refreshTeam(long teamId) {
        // Fetches the team by id and hands the result, together with this object and the id, to
        // the team callback.
        AppExecutors.runAsync(new TeamFetchTask(6, teamId), new TeamCallback(this, teamId, 0));
    }

    /** 单行输入框：label 非空时显示在输入框上方，确认后把输入交给 onOk */
    public final void promptText(String title, String hint, String label, String text, int inputType, Function1 onOk) {
        UiContext context = this.context;
        if (!ViewUtils.isActivityAlive(context)) {
            return;
        }
        // The third argument is false, and inputType comes straight from the caller.
        TextView input = ViewUtils.createInput(context, hint, false, inputType);
        input.setText(text);
        LinearLayout column = ViewUtils.createColumn(context, 20, null, 2);
        // A null label adds nothing. An empty string still adds an empty label row.
        if (label != null) {
            ViewUtils.addChild(column, ViewUtils.createLabel(context, label, 13.0F, 2131034868, 4), null);
        }
        ViewUtils.addChild(column, input, null);
        AlertBuilder builder = new AlertBuilder(context);
        DialogParams params = (DialogParams) builder.params;
        params.title = title;
        params.view = column;
        // The listener reads the input field when OK is pressed and passes the result on to onOk.
        builder.setPositiveButton(NetworkUtil.formatTemplate("dlg.ok"), new InputConfirmListener(input, 10, onOk));
        builder.setNegativeButton(NetworkUtil.formatTemplate("dlg.cancel"), null);
        builder.show();
    }

    public final void setRole(long teamId, long uid, String role) {
        try {
            // JSONObject.put declares a checked JSONException, which is why this is wrapped.
            JSONObject body = new JSONObject().put("id", teamId).put("uid", uid).put("role", role);
            // No okMessage is needed because bit 8 of 24 makes sendTeamAction use team.saved.
            sendTeamAction(this, "role", body, teamId, null, 24);
        } catch (Throwable t) {
            // sneakyThrow never returns. The throw here only satisfies the compiler, and the
            // original exception reaches the caller unwrapped.
            throw sneakyThrow(t);
        }
    }

    /** 优先直接分享到微信，失败再走系统选择器 */
    public final void shareTeamInvite(JSONObject team) {
        // The team's "invite" value is turned into a "/t/" link by inviteLink.
        Context ctx = this.context;
        String text = NetworkUtil.formatTemplate("team.invite_text",
                new Pair<>("name", team.optString("name")),
                new Pair<>("url", inviteLink(team.optString("invite"))));
        // One plain-text SEND intent is built and reused for both attempts.
        Intent intent = new Intent("android.intent.action.SEND").setType("text/plain")
                .putExtra("android.intent.extra.TEXT", text);
        // If the fixed share activity is not installed, startActivity throws and the chooser is
        // used instead. The simple name of the exception class is logged.
        try {
            // A copy of the intent is given an explicit class, so the original intent stays
            // implicit for the chooser.
            ctx.startActivity(new Intent(intent).setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            Log.i("PTT", "team invite: WeChat");
        } catch (Exception e) {
            Log.i("PTT", "team invite: chooser (" + e.getClass().getSimpleName() + ")");
            // Errors from the chooser are swallowed, so the method never throws from here.
            try {
                ctx.startActivity(Intent.createChooser(intent, NetworkUtil.formatTemplate("share.via")));
            } catch (Throwable ignored) {}
        }
    }

    public final void toast(String text) {
        // Short-duration toast shown on the stored context.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    // ─── Helpers ───

    public static String inviteLink(String code) {
        // Same server handling as copyGroupInvite, but the path is "/t/" + code.
        SharedPreferences sp = HeadsetAudio.prefs;
        String server = sp.getString("server", "https://ptt.example");
        return StringsKt.trimEnd(server, '/') + "/t/" + code;
    }

    public static List<JSONObject> optObjectList(String key, JSONObject json) {
        // optJSONArray returns null both when the key is missing and when the value is not an
        // array.
        JSONArray arr = json.optJSONArray(key);
        // The empty case returns an immutable list, so callers must not add to it. The non-empty
        // case returns a new ArrayList.
        if (arr == null) return Collections.emptyList();
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.optJSONObject(i);
            // Entries that are not objects are skipped, so the result can be shorter than the
            // array.
            if (item != null) items.add(item);
        }
        return items;
    }

    public static final String formatTask(SimpleDateFormat fmt, long now, JSONObject task) {
        // A missing status gives "", which leads to the template key "team.st_".
        String status = task.optString("status");
        long due = task.optLong("due");
        // Only "sent" or "confirmed" tasks get a due or overdue part.
        boolean sent = Objects.equals(status, "sent") || Objects.equals(status, "confirmed");
        List<String> parts = new ArrayList<>(Arrays.asList(
                NetworkUtil.formatTemplate("team.task_by",
                        new Pair<>("owner", LanguageManager.localizeUserName(task.optString("owner_name"))),
                        new Pair<>("assignee", LanguageManager.localizeUserName(task.optString("assignee_name")))),
                NetworkUtil.formatTemplate("team.st_" + status)));
        // A due time of 0 or below means there is no deadline. Example: status "sent" with a due
        // time an hour before now gives three parts, the last one with the warning prefix and the
        // overdue template.
        if (due > 0 && sent) {
            String when = fmt.format(new Date(due));
            // A due time exactly equal to now counts as not yet overdue.
            parts.add(due < now ? ("⚠️ " + NetworkUtil.formatTemplate("team.task_overdue", new Pair<>("time", when)))
                    : NetworkUtil.formatTemplate("team.task_due", new Pair<>("time", when)));
        }
        String note = task.optString("note");
        String text = task.optString("text");
        // First line is a bullet with the text. The second line is indented and joins the parts
        // with " · ". A third quoted line appears only when the note is not empty.
        return "• " + text + "\n   " + String.join(" · ", parts) +
                (note.length() > 0 ? "\n   “" + note + "”" : "");
    }

    public static final long timeOfDayMillis(int daysFromToday, int hourOfDay) {
        // Uses the default time zone and locale.
        Calendar c = Calendar.getInstance();
        // Adding days rolls over month and year. (1, 9) gives tomorrow at 09:00:00.000 local time,
        // and a negative value goes back in time.
        c.add(Calendar.DAY_OF_YEAR, daysFromToday);
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** 原样抛出受检异常，不做包装 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception be thrown without declaring or wrapping it.
        throw (T) thrown;
    }

    /**
     * Captures a 10-character code after "/t/", the same path shape inviteLink builds. Allowed
     * characters are 2–9 and uppercase letters except I, L and O.
     */
    public static final Regex INVITE_PATTERN = new Regex("/t/([2-9A-HJKMNP-Z]{10})");

    /** confirm 的别名，多数调用方用这个名字 */
    public final void confirmDialog(String title, String message, Action action) {
        confirm(title, message, action);
    }

    /** promptText 的别名 */
    public final void promptInput(String title, String hint, String label, String text, int inputType, Function1 onOk) {
        promptText(title, hint, label, text, inputType, onOk);
    }

    // refreshTeam under the names the create-team reply and the conversation menu call it by.
    public final void selectTeam(long teamId) {
        refreshTeam(teamId);
    }

    public final void manageTeam(long teamId) {
        refreshTeam(teamId);
    }
}
