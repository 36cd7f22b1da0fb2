/*
 * Turns one Function1 class into many small callbacks: the constructor's kind picks a branch of
 * invoke and captured holds the object that branch works on, such as a callback, a map, a JSON
 * array, a timing record or a set. Most branches take a Result from a network call, test whether
 * its value is a Failure, parse the JSON on success and pass either the parsed item or an error
 * message to the captured callback. On error the message falls back to the localized "net.failed"
 * text when the exception has none. The rest act as click handlers, string mappers, a map-entry
 * predicate and a line filter, returning a string or boolean where the caller needs one and Unit
 * otherwise.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

import xin.ymgymg.ptt.DiagnosticsActivity;
import xin.ymgymg.ptt.TestAdActivity;
import xin.ymgymg.ptt.VoiceStudioActivity;

import collections.BaseCollection;
import app.functional.Action;
import app.intrinsics.Checks;
import lang.Failure;
import lang.Pair;
import lang.Result;
import lang.Unit;
import text.DialogHolder;
import text.StringUtils;
import app.net.http.NetworkUtil;

public class CallbackRouter implements Function1 {
    /**
     * Picks the branch of invoke: 0 runs the else block at the end, 1 through 15 have their own
     * cases, and any other value falls to the default case.
     */
    public final int kind;
    /**
     * Cast to a different type in each branch, so a kind paired with the wrong kind of object
     * fails with ClassCastException only when invoke runs.
     */
    public final Object captured;

    public CallbackRouter(int i, Object obj) {
        this.kind = i;
        this.captured = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        if (this.kind != 0) {
            int i = this.kind;
            switch (i) {
                // Click handler: the view is only null-checked, then the captured task runs.
                case 1:
                    View view = (View)obj;
                    Checks.checkNotNullParameter("it", view);
                    ((ActionTask) this.captured).call();
                    return unit;
                case 2:
                    Result result = (Result)obj;
                    // A Result's value is either the success value or a Failure wrapper, and each
                    // Result branch tells them apart with this instanceof test.
                    if (!(result.value instanceof Failure)) {
                        JSONObject jsonObject = (JSONObject)result.value;
                        D1.g appPattern = AuthFlow.linkPattern;
                        // On success AuthFlow.pendingResult is replaced by the list built from
                        // "apps". On failure the earlier list is kept and still passed on below,
                        // so the callback always gets a value.
                        AuthFlow.pendingResult = AuthFlow.toObjectList(jsonObject.optJSONArray("apps"));
                    }
                    ((MainCallback) this.captured).invoke(AuthFlow.pendingResult);
                    return unit;
                case 3:
                    String key = (String)obj;
                    Checks.checkNotNullParameter("it", key);
                    // Builds one bullet line from a key. With key "mic" and a spec whose label is
                    // "Microphone" the result is "\n• Microphone"; with no spec or a null label it
                    // is "\n• mic".
                    GuideSpec spec = (GuideSpec) ((LinkedHashMap) this.captured).get(key);
                    if (spec != null) {
                        String specLabel = spec.label;
                        if (specLabel != null) {
                            key = specLabel;
                        }
                    }
                    return "\n• " + key;
                case 4:
                    Result resetResult = (Result)obj;
                    CopyOnWriteArraySet listeners = DevBridge.listeners;
                    // Resets pairing whatever the Result holds: connection state, stored
                    // preferences and persisted data are cleared and the state is set to UNPAIRED
                    // before listeners are told. The captured refresh task then runs against that
                    // state.
                    DevBridge.updateConnectionState();
                    HeadsetAudio.clearDevPrefs();
                    DevBridge.persist.clear();
                    DevBridge.state = ConnectionState2.UNPAIRED;
                    DevBridge.notifyListeners();
                    ((DeviceRefreshTask) this.captured).call();
                    return unit;
                case 5:
                    int intValue = ((Integer)obj).intValue();
                    int i2 = DiagnosticsActivity.NO_FLAGS;
                    // JSONArray.optString returns "" rather than throwing for an index past the
                    // end, so this mapper always yields a string.
                    String result2 = ((JSONArray) this.captured).optString(intValue);
                    Checks.checkNotNullExpressionValue("optString(...)", result2);
                    return result2;
                case 6:
                    VoiceResult report = (VoiceResult)obj;
                    Checks.checkNotNullParameter("r", report);
                    PressTiming pressTiming = (PressTiming) this.captured;

                    // Only a report that started at or after the press updates the load fields and
                    // marks the model as not warm. With pressAt 1000 and startedAt 1200 the load
                    // is recorded; with startedAt 900 the earlier values stay. The wait and decode
                    // times are copied in both cases.
                    if (report.startedAt >= pressTiming.pressAt) {
                        pressTiming.modelWarm = false;
                        pressTiming.loadMs = report.loadMs;
                        pressTiming.modelStartedAt = report.startedAt;
                    }
                    pressTiming.waitedMs = report.waitedMs;
                    pressTiming.decodeMs = report.decodeMs;
                    return unit;
                case 7:
                    Result sendResult = (Result)obj;
                    if (!(sendResult.value instanceof Failure)) {
                        JSONObject jsonObject2 = (JSONObject)sendResult.value;

                        JSONObject itemJson = jsonObject2.optJSONObject("item");
                        // The reply's "item" object becomes a MsgItem. A missing item gives null,
                        // which skips the notifications but is still passed to the callback.
                        MsgItem item = itemJson != null ? ViewHelpers.parseMessage(itemJson) : null;
                        if (item != null) {
                            Log.i("PTT", "file sent id=" + item.msgId + " type=" + item.fileType + " bytes=" + item.fileSize);
                            // Listeners are reached twice: once through a runnable posted to the
                            // engine's handler and once by calling notifyMessage directly.
                            java.lang.Runnable notifyRunnable = new ListenerNotifier(item, 0);

                            PttEngine.engineHandler.post(notifyRunnable);
                            Context appContext = PttEngine.appContext;
                            PttEngine.notifyMessage(item);
                        }
                        ((SendCallback) this.captured).combine(item, null);
                    }
                    // When the Result holds an exception the callback gets a null item and the
                    // message.
                    Throwable throwable = Result.exceptionOrNull(sendResult.value);
                    if (throwable != null) {
                        String message = throwable.getMessage();
                        ((SendCallback) this.captured).combine(null, message == null ? NetworkUtil.formatTemplate("net.failed") : message);
                    }
                    return unit;
                case 8:
                    Result fileResult = (Result)obj;
                    // Same flow as the branch above, but with no log line and no listener
                    // notification: the parsed item, or null, goes straight to the callback.
                    if (!(fileResult.value instanceof Failure)) {
                        JSONObject fileJson = (JSONObject)fileResult.value;

                        JSONObject fileItemJson = fileJson.optJSONObject("item");
                        ((TaskCallback) this.captured).combine(fileItemJson != null ? ViewHelpers.parseMessage(fileItemJson) : null, null);
                    }
                    Throwable fileError = Result.exceptionOrNull(fileResult.value);
                    if (fileError != null) {
                        String fileMessage = fileError.getMessage();
                        ((TaskCallback) this.captured).combine(null, fileMessage == null ? NetworkUtil.formatTemplate("net.failed") : fileMessage);
                    }
                    return unit;
                case 9:
                    Map.Entry entry = (Map.Entry)obj;
                    Checks.checkNotNullParameter("it", entry);
                    // Predicate for map entries: true when the entry's value equals the conv field
                    // of the captured Target.
                    return Checks.areEqual(entry.getValue(), ((Target) this.captured).conv);
                case 10:
                    Result audioResult = (Result)obj;
                    if (!(audioResult.value instanceof Failure)) {
                        JSONObject audioJson = (JSONObject)audioResult.value;

                        JSONObject audioItemJson = audioJson.optJSONObject("item");
                        MsgItem audioItem = audioItemJson != null ? ViewHelpers.parseMessage(audioItemJson) : null;
                        if (audioItem != null) {
                            // Same flow as kind 7 except for the notifier's kind value (1 here, 2
                            // in the next branch) and the callback type, and no log line.
                            java.lang.Runnable audioNotifyRunnable = new ListenerNotifier(audioItem, 1);

                            PttEngine.engineHandler.post(audioNotifyRunnable);
                            Context audioContext = PttEngine.appContext;
                            PttEngine.notifyMessage(audioItem);
                        }
                        ((ActivityResultHandler) this.captured).combine(audioItem, null);
                    }
                    Throwable audioError = Result.exceptionOrNull(audioResult.value);
                    if (audioError != null) {
                        String audioMessage = audioError.getMessage();
                        ((ActivityResultHandler) this.captured).combine(null, audioMessage == null ? NetworkUtil.formatTemplate("net.failed") : audioMessage);
                    }
                    return unit;
                case 11:
                    Result uploadResult = (Result)obj;
                    if (!(uploadResult.value instanceof Failure)) {
                        JSONObject uploadJson = (JSONObject)uploadResult.value;

                        JSONObject uploadItemJson = uploadJson.optJSONObject("item");
                        MsgItem uploadItem = uploadItemJson != null ? ViewHelpers.parseMessage(uploadItemJson) : null;
                        if (uploadItem != null) {
                            java.lang.Runnable uploadNotifyRunnable = new ListenerNotifier(uploadItem, 2);

                            PttEngine.engineHandler.post(uploadNotifyRunnable);
                            Context uploadContext = PttEngine.appContext;
                            PttEngine.notifyMessage(uploadItem);
                        }
                        ((TaskCallback) this.captured).combine(uploadItem, null);
                    }
                    Throwable uploadError = Result.exceptionOrNull(uploadResult.value);
                    if (uploadError != null) {
                        String uploadMessage = uploadError.getMessage();
                        ((TaskCallback) this.captured).combine(null, uploadMessage == null ? NetworkUtil.formatTemplate("net.failed") : uploadMessage);
                    }
                    return unit;
                case 12:
                    Result result3 = (Result)obj;
                    MainActions pendingClaim = TestAdActivity.claimRequest;
                    TestAdActivity adActivity = (TestAdActivity) this.captured;
                    // On success a toast shows the reward days from AdConfig and the pending claim
                    // callback runs, if one is set.
                    if (!(result3.value instanceof Failure)) {
                        JSONObject jsonObject4 = (JSONObject)result3.value;
                        Log.i("PTT", "ad: reward granted");
                        Pair daysArg = new Pair("days", AdConfig.rewardDays);
                        Toast.makeText(adActivity, NetworkUtil.formatTemplate("ads.granted", daysArg), 1).show();
                        MainActions confirmCb = TestAdActivity.claimRequest;
                        if (confirmCb != null) {
                            confirmCb.a();
                        }
                    }
                    Throwable throwable2 = Result.exceptionOrNull(result3.value);
                    if (throwable2 != null) {
                        String message = throwable2.getMessage();
                        Toast.makeText(adActivity, message == null ? NetworkUtil.formatTemplate("net.failed") : message, 1).show();
                    }
                    // Done after both paths, so the claim callback runs at most once and the
                    // activity closes whether the request worked or not.
                    TestAdActivity.claimRequest = null;
                    adActivity.finish();
                    return unit;
                case 13:
                    Result result4 = (Result)obj;
                    // A failure is only logged. captured may be null here, and when present it is
                    // told only whether the call succeeded.
                    Throwable throwable3 = Result.exceptionOrNull(result4.value);
                    if (throwable3 != null) {
                        Log.w("PTT", "transcript post failed: " + throwable3.getMessage());
                    }
                    PostOnSuccess postCallback = (PostOnSuccess) this.captured;
                    if (postCallback != null) {
                        postCallback.invoke(!(result4.value instanceof Failure));
                    }
                    return unit;
                case 14:
                    View view2 = (View)obj;
                    Set resampleRates = VoiceStudioActivity.SAMPLE_RATES;
                    Checks.checkNotNullParameter("it", view2);
                    ((Action) this.captured).call();
                    return unit;
                case 15:
                    String line = (String)obj;
                    Checks.checkNotNullParameter("line", line);
                    // Spaces and tabs are removed anywhere in the line, then it is lowercased with
                    // Locale.ROOT so the result does not change with the device language.
                    String trimmed = StringUtils.removeChar(StringUtils.removeChar(line, ' '), '\t');
                    String lower = trimmed.toLowerCase(Locale.ROOT);
                    Checks.checkNotNullExpressionValue("toLowerCase(...)", lower);
                    boolean allAlnum = lower.length() > 0;
                    if (allAlnum) {
                        int idx = 0;
                        while (idx < lower.length()) {
                            char ch = lower.charAt(idx);
                            // '{' follows 'z' and ':' follows '9', so these are exclusive upper
                            // bounds and only a–z and 0–9 pass. For example " Ab 12\t" becomes
                            // "ab12" and is added, "a-b" is rejected, and a blank line becomes
                            // empty and is skipped.
                            if (ch < 'a' || ch >= '{') {
                                if (ch < '0' || ch >= ':') {
                                    allAlnum = false;
                                    break;
                                }
                            }
                            idx++;
                        }
                    }
                    if (allAlnum) {
                        ((HashSet) this.captured).add(lower);
                    }
                    return unit;
                default:
                    // Element formatter for printing a collection: when the element is the
                    // collection itself, a fixed label is returned so it does not print itself
                    // again.
                    if (obj == (BaseCollection) this.captured) {
                        return "(this Collection)";
                    }
                    return String.valueOf(obj);
            }
        } else {
            // Kind 0: a successful reply is applied as config with a false flag. The same Result,
            // success or failure, is then forwarded to the captured router, so the chained handler
            // always runs.
            Result guided = (Result)obj;
            if (!(guided.value instanceof Failure)) {
                JSONObject jsonObject3 = (JSONObject)guided.value;

                AdConfig.applyConfig(jsonObject3, false);
            }
            ((CallbackRouter) this.captured).invoke(guided);
            return unit;
        }
    }

}
