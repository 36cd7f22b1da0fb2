/*
 * Static helpers for the hardware-device screens. They build JSON request bodies and run them
 * through AppExecutors.runAsync with a handler object for the reply. They also show confirm and
 * choice dialogs, build device cards, format codes, temperatures and status lines, and turn device
 * links into tokens. lastCode is the only shared mutable state; it keeps bindByCode from repeating
 * the same request.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import collections.CollectionUtils;
import collections.Lists;
import app.broadcast.Colors;
import app.functional.Action;
import app.intrinsics.Checks;
import lang.Pair;
import strings.TextUtils2;
import text.DialogHolder;
import text.MatchGroups;
import text.MatchResultHolder;
import text.StringUtils;
import app.net.http.AudioUtil;
import app.net.http.NetworkUtil;

public abstract class DeviceDialogs {
    /**
     * Matches a path of "/d/" followed by exactly 32 lowercase hex characters; group 1 is that
     * token.
     */
    public static final D1.g devicePathPattern = new D1.g("^/d/([0-9a-f]{32})$");
    // The same pattern under the other names its callers read.
    public static final D1.g pattern = devicePathPattern, shared = devicePathPattern, current = devicePathPattern,
            holder = devicePathPattern, INSTANCE = devicePathPattern;
    /**
     * Key of the last bind request. bindByCode returns early when the new key equals it, and it is
     * only replaced, never cleared, here.
     */
    public static String lastCode = "";

    public static void approveDevice(final Activity activity, String id, boolean approve, String mode, String deviceName) {
        try {
            JSONObject body = new JSONObject().put("id", id).put("approve", approve).put("mode", mode);
            // Only "own" mode sends a name, cut down to the short model name.
            if (Checks.areEqual(mode, "own")) {
                body.put("name", shortModelName(deviceName));
            }
            AppExecutors.runAsync(new ApiRequest(body, 15), new UpdateCheckHandler(activity, approve));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static void respondToRequest(Activity activity, long deptId, JSONObject response, boolean remember, Action handler) {
        try {
            Checks.checkNotNullParameter("a", activity);
            Checks.checkNotNullParameter("q", response);
            // type and id are copied from the request being answered; the remember flag is sent as
            // "accept".
            JSONObject body = new JSONObject().put("account", deptId).put("type", response.optString("type")).put("id", response.optLong("id")).put("accept", remember);
            AppExecutors.runAsync(new ApiRequest(body, 16), new ActionHandler(activity, handler, remember));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static void bindByCode(Activity activity, String token, String code) {
        Checks.checkNotNullParameter("a", activity);
        // A token is used as-is and a code gets a "code:" prefix, so token "abc" gives key "abc"
        // and code "1234" gives "code:1234", and the two never collide.
        String key = token == null ? TextUtils2.concat("code:", code) : token;
        if (Checks.areEqual(lastCode, key)) {
            return;
        }
        lastCode = key;
        String query = token != null ? "id=".concat(token) : TextUtils2.concat("code=", code);
        AppExecutors.runAsync(new ServerEventTask(query, 11), new DeviceDialogHandler(activity, key, 4));
    }

    public static final void updateModeViews(TextView descView, DialogHolder mode, JSONObject devices, TextView hintView, AlertDialog currentDialog) {
        String message;
        // In "own" mode the text gets a second line with the device name and its code grouped by
        // formatCode, but only when devices is non-null.
        if (Checks.areEqual(mode.b, "own")) {
            String message2 = NetworkUtil.formatTemplate("hwdev.mode_own_desc");
            String str = "";
            if (devices != null) {
                String name = devices.optString("name");
                String optString = devices.optString("code");
                Checks.checkNotNullExpressionValue("optString(...)", optString);
                str = "\n" + NetworkUtil.formatTemplate("hwdev.mode_own_back", new Pair("name", name), new Pair("code", formatCode(optString)));
            }
            message = TextUtils2.append(message2, str);
        } else {
            message = NetworkUtil.formatTemplate("hwdev.both");
        }
        descView.setText(message);
        // 8 is View.GONE and 0 is View.VISIBLE, so the hint shows only outside "own" mode.
        hintView.setVisibility(Checks.areEqual(mode.b, "own") ? 8 : 0);
        // -1 is the positive button, which AlertDialog returns as null before the dialog is shown;
        // the label is then left alone.
        TextView positiveBtn = currentDialog.getButton(-1);
        if (positiveBtn != null) {
            positiveBtn.setText(NetworkUtil.formatTemplate(Checks.areEqual(mode.b, "own") ? "hwdev.bind" : "yapp.sign_in"));
        }
    }

    public static void showConfirmDialog(Activity activity, String title, String message, String buttonLabel, ActivityAction dismissCallback, Action confirmCallback) {
        // The negative button and cancelling the dialog both run dismissCallback, so back or an
        // outside tap counts as cancel.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(buttonLabel, new DismissClickListener(3, confirmCallback)).setNegativeButton(NetworkUtil.formatTemplate("dlg.cancel"), new DismissClick(dismissCallback, 6)).setOnCancelListener(new CancelCallback2(dismissCallback, 6)).show();
    }

    public static void showError(Activity activity, Throwable touched) {
        String message = touched.getMessage();
        showToast(activity, message == null ? NetworkUtil.formatTemplate("net.failed") : message);
    }

    public static String parseDeviceUri(Uri uri) {
        String rawPath = uri.getPath();
        // A link with no path is treated as "", which the pattern never matches, so null comes
        // back.
        if (rawPath == null) {
            rawPath = "";
        }
        Matcher matchedPath = ((Pattern) devicePathPattern.pattern).matcher(rawPath);
        Checks.checkNotNullExpressionValue("matcher(...)", matchedPath);
        MatchResultHolder result = !matchedPath.matches() ? null : new MatchResultHolder(matchedPath, rawPath);
        if (result != null) {
            String token = (String) ((MatchGroups) result.groups()).get(1);
            if (token != null) {
                SharedPreferences prefs = HeadsetAudio.prefs;
                // The preferences must be set up before any link is parsed; otherwise this throws.
                if (prefs == null) {
                    Checks.throwUninitializedPropertyAccessException("sp");
                    throw null;
                }
                String server = prefs.getString("server", "https://server.example");
                Checks.checkNotNull(server);
                Uri serverUri = Uri.parse(StringUtils.trimEnd(server, '/'));
                // Accept links to the configured server or to the default one
                if (Checks.areEqual(uri.getScheme(), serverUri.getScheme()) && Checks.areEqual(uri.getHost(), serverUri.getHost()) && uri.getPort() == serverUri.getPort() || Checks.areEqual(uri.getScheme(), "https") && Checks.areEqual(uri.getHost(), "server.example") && (uri.getPort() == -1 || uri.getPort() == 443)) {
                    return token;
                }
                return null;
            }
            return null;
        }
        return null;
    }

    public static String modelName(String code) {
        List list = LanguageManager.languages;
        // For code "x1", the text "hwdev.model_x1" is used if it exists; otherwise the generic
        // model text is shown with x1 filled in.
        if (LanguageManager.hasString("hwdev.model_".concat(code))) {
            return NetworkUtil.formatTemplate("hwdev.model_".concat(code));
        }
        return NetworkUtil.formatTemplate("hwdev.model_other", new Pair("model", code));
    }

    public static String formatTemperature(double value) {
        // Positive values get "+", negatives keep the "-" from the format, and zero gets no sign.
        // Locale.US keeps a dot as the decimal separator, so 21.46 gives "+21.5℃" and -3 gives
        // "-3.0℃".
        return TextUtils2.concatAll(value > 0.0 ? "+" : "", String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(value)}, 1)), "\u2103");
    }

    public static void showChoiceDialog(Activity activity, String title, ArrayList choices, int selectedIndex, ActivityAction dismissCallback, Function1 confirmCallback) {
        // selectedIndex is preselected in the list. The negative button and cancel both run
        // dismissCallback.
        new AlertDialog.Builder(activity).setTitle(title).setSingleChoiceItems((CharSequence[]) choices.toArray(new String[0]), selectedIndex, new SettingsDialogClickListener(selectedIndex, dismissCallback, activity, confirmCallback)).setNegativeButton(NetworkUtil.formatTemplate("dlg.cancel"), new DismissClick(dismissCallback, 5)).setOnCancelListener(new CancelCallback2(dismissCallback, 5)).show();
    }

    public static void requestDeviceAction(Activity activity, String endpoint, JSONObject body, String actionLabel, Action onSuccess) {
        AppExecutors.runAsync(new ApiRequestTask(endpoint, body, 1), new ActionLambda2(activity, onSuccess, actionLabel, 6));
    }

    public static LinearLayout buildDeviceCard(Activity activity, String title, String value, List details, Action onClick) {
        // A card row holds a text column weighted to fill the width and a trailing chevron. Below
        // the title come the value and each detail line, each with a 2dp top margin.
        LinearLayout row = ViewHelpers.createDefaultHorizontalLayout(activity, 10, null, 2);
        row.setBackground(ViewHelpers.createRoundedDrawable(activity, Colors.resolveColor(activity, 2131034147), 8, Colors.resolveColor(activity, 2131034212)));

        LinearLayout col = ViewHelpers.createDefaultVerticalLayout(activity, 0, null, 3);
        ViewHelpers.addChildView(col, ViewHelpers.createDefaultTextView(activity, title, 12.0f, 2131034868, 4), null);
        TextView tvValue = ViewHelpers.createDefaultTextView(activity, value, 15.0f, 0, 8);
        ViewHelpers.addChildView(col, tvValue, null);
        ViewHelpers.setTopMargin(tvValue, ViewHelpers.dpToPx(activity, 2));

        for (Object item : details) {
            String text = (String)item;
            TextView tvDetail = ViewHelpers.createDefaultTextView(activity, text, 12.0f, 2131034868, 4);
            ViewHelpers.addChildView(col, tvDetail, null);
            ViewHelpers.setTopMargin(tvDetail, ViewHelpers.dpToPx(activity, 2));
        }
        ViewHelpers.addChildView(row, col, weightedParams());
        ViewHelpers.addChildView(row, ViewHelpers.createDefaultTextView(activity, "›", 22.0f, 2131034868, 4), null);
        // Title and value are joined for screen readers, since the row itself has no text.
        row.setContentDescription(title + ": " + value);
        row.setClickable(true);
        row.setOnClickListener(new ActionClickListener2(2, onClick));
        return row;
    }

    public static void refreshDevices(Activity activity) {
        Checks.checkNotNullParameter("a", activity);
        AppExecutors.runAsync(new TaskRunner(10), new SessionCallback(activity, 5));
    }

    public static String shortModelName(String code) {
        // Keeps the model name up to a full-width or ASCII " (" bracket and caps it at 20
        // characters, so "Model A (rev 2)" becomes "Model A".
        return StringUtils.take(StringUtils.substringBefore(StringUtils.substringBefore(modelName(code), "\uff08"), " ("), 20);
    }

    public static String formatCode(String rawCode) {
        // Only 8-character codes are split, so "ABCD1234" becomes "ABCD 1234"; codes of any other
        // length come back unchanged.
        if (rawCode.length() == 8) {
            String substring = rawCode.substring(0, 4);
            Checks.checkNotNullExpressionValue("substring(...)", substring);
            String substring2 = rawCode.substring(4);
            Checks.checkNotNullExpressionValue("substring(...)", substring2);
            return TextUtils2.concatAll(substring, " ", substring2);
        }
        return rawCode;
    }

    public static String statusText(JSONObject data) {
        String firmVersion = data.optString("fw");
        // Shows the online text, or last-seen time when offline. An empty firmware version gives
        // an empty part that is dropped below, so no stray separator appears.
        String statusPart = data.optBoolean("online") ? NetworkUtil.formatTemplate("hwdev.online") : NetworkUtil.formatTemplate("hwdev.seen", new Pair("time", AudioUtil.formatRelativeTime(data.optLong("seen"))));
        Checks.checkNotNull(firmVersion);
        Iterable parts = Lists.listOf(new String[]{statusPart, firmVersion.length() == 0 ? "" : NetworkUtil.formatTemplate("hwdev.fw", new Pair("version", firmVersion))});
        // Keep only the non-empty parts
        List filtered = new ArrayList();
        for (Object part : parts) {
            if (((String) part).length() > 0) filtered.add(part);
        }
        return CollectionUtils.join(filtered, " \u00b7 ", null, null, 62);
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, 1).show();
    }

    public static android.widget.LinearLayout.LayoutParams weightedParams() {
        // Width 0 with weight 1 lets the column take all the space left beside the chevron; -2
        // wraps the height.
        return new android.widget.LinearLayout.LayoutParams(0, -2, 1.0f);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    // The same actions under the other names their callers use.

    public static void postRequest(Activity activity, String endpoint, JSONObject body, String actionLabel, Action onSuccess) {
        requestDeviceAction(activity, endpoint, body, actionLabel, onSuccess);
    }

    public static void fillModeDialog(TextView descView, DialogHolder mode, JSONObject devices, TextView hintView, AlertDialog currentDialog) {
        updateModeViews(descView, mode, devices, hintView, currentDialog);
    }

    // HeadsetAudio's device-auth gate under the name the discover rows call it by.
    public static void authOpen(android.app.Activity activity, String title, boolean gated, app.functional.Action then) {
        HeadsetAudio.authenticateAdmin(activity, title, gated, then);
    }
}
