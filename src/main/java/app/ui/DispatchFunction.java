/*
 * Routes one Function1 callback type to eighteen unrelated behaviours chosen by kind: kinds 0
 * through 16 and a default branch. Many branches receive a Result from background work, test
 * whether its value is a Failure, and update a screen only if the activity is still alive. Others
 * handle view clicks, recognised speech text, booleans, JSON log entries or float sample chunks.
 * target and extra carry whatever objects a branch needs and are cast inside invoke. Kind 12
 * returns a formatted string and the default branch returns a Boolean; every other branch returns
 * Unit.INSTANCE.
 */
package app.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.Reference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import app.net.http.NetworkUtil;
import compat.NotificationBuilder;
import compat.Permissions;
import app.intrinsics.Checks;
import app.intrinsics.LongHolder;
import runtime.Failure;
import runtime.Lazy;
import runtime.Pair;
import runtime.Result;
import runtime.Unit;
import text.DialogHolder;
import text.StringUtils;
import textutil.TextUtils2;
import xin.ymgymg.ptt.AdminFeedbackActivity;
import xin.ymgymg.ptt.BgGuideActivity;
import xin.ymgymg.ptt.BoardActivity;
import xin.ymgymg.ptt.CallContactsActivity;
import xin.ymgymg.ptt.FeedbackActivity;
import xin.ymgymg.ptt.MainActivity;
import xin.ymgymg.ptt.VoiceStudioActivity;

public class DispatchFunction implements Function1 {
    /**
     * kind is only read by the switch in invoke. target and extra are cast per branch, so a
     * mismatched pair fails with ClassCastException only when invoke runs, not at construction.
     */
    public final int kind;
    public final Object target;
    public final Object extra;

    public DispatchFunction(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object p1) {
        // Every branch sits inside this try so that checked exceptions, such as JSONException from
        // the getJSONObject call in kind 13, leave invoke unwrapped through sneakyThrow.
        try {
            Result result;
            Boolean boolValue;
            Throwable th;
            switch (this.kind) {
                case 0:
                    result = (Result) p1;
                    AdminFeedbackActivity adminFeedbackActivity = (AdminFeedbackActivity) this.target;
                    int initialFlag = AdminFeedbackActivity.INITIAL_STATE;
                    // If the activity is gone when the send result arrives, nothing happens at
                    // all, and the field is not even re-enabled.
                    if (ViewUtils.isActivityAlive(adminFeedbackActivity)) {
                        EditText editText = (EditText) this.extra;
                        editText.setEnabled(true);
                        // The success block and the exceptionOrNull check run one after the other
                        // but never both act. A non-Failure value gives a null throwable, and a
                        // Failure skips the success block.
                        if (!(result.value instanceof Failure)) {
                            JSONObject sent = (JSONObject) result.value;
                            editText.setText("");
                            Toast.makeText(adminFeedbackActivity, NetworkUtil.formatTemplate("afb.sent"), 0).show();
                            adminFeedbackActivity.loadFeedback();
                        }
                        th = Result.exceptionOrNull(result.value);
                        if (th != null) {
                            String message = th.getMessage();
                            if (message == null) {
                                message = "";
                            }
                            // A null exception message becomes an empty string, so the template
                            // still gets an err value.
                            Toast.makeText(adminFeedbackActivity, NetworkUtil.formatTemplate("fb.failed", new Pair("err", message)), 1).show();
                        }
                    }
                    return Unit.INSTANCE;
                case 1:
                    result = (Result) p1;
                    AdminFeedbackActivity feedbackOwner = (AdminFeedbackActivity) this.target;
                    int initialFlagForImage = AdminFeedbackActivity.INITIAL_STATE;
                    // The image is decoded only on success with non-null bytes while the activity
                    // is alive. A failure yields null here and is silently ignored.
                    if ((result.value instanceof Failure ? null : result.value) != null && ViewUtils.isActivityAlive(feedbackOwner)) {
                        byte[] imageBytes = (byte[]) (result.value instanceof Failure ? null : result.value);
                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        // The first pass with inJustDecodeBounds fills only outWidth and outHeight
                        // and allocates no bitmap. Those sizes drive the sample size for the real
                        // decode.
                        bounds.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, bounds);
                        // Double the sample size until the longer side fits 400 px.
                        int sampleSize = 1;
                        // Example: for 1600x1200, 1600/1 and 1600/2 both exceed 400, but 1600/4
                        // equals 400 and stops the loop. The sample size is 4, giving roughly
                        // 400x300.
                        while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > 400) {
                            sampleSize *= 2;
                        }
                        BitmapFactory.Options sampled = new BitmapFactory.Options();
                        sampled.inSampleSize = sampleSize;
                        Bitmap preview = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, sampled);
                        ImageView imageView = (ImageView) this.extra;
                        imageView.setImageBitmap(preview);
                        // The click listener gets the full byte array, not the downsampled
                        // preview.
                        imageView.setOnClickListener(new ActionClickListener8(feedbackOwner, 0, imageBytes));
                    }
                    return Unit.INSTANCE;
                case 2:
                    View clickedView = (View) p1;
                    int defaultId = BgGuideActivity.DEFAULT_ID;
                    Checks.checkNotNullParameter("it", clickedView);
                    GuideSpec guideSpec = (GuideSpec) this.target;
                    final BgGuideActivity act = (BgGuideActivity) this.extra;
                    // A spec already marked done skips the route search and opens the autostart
                    // settings directly.
                    if (guideSpec.done) {
                        AutostartManager.openSettings(act);
                    } else {
                        Lazy harmonyLazy = GuideHelper.harmonyLazy;
                        Checks.checkNotNullParameter("a", act);
                        String label = guideSpec.label;
                        // Routes are tried in list order. The first intent that starts without
                        // throwing ends the loop, and routes whose buildIntent returns null are
                        // skipped.
                        Iterator routeIterator = guideSpec.routes.iterator();
                        while (true) {
                            if (!routeIterator.hasNext()) {
                                // No route could be opened: fall back to the system settings.
                                try {
                                    act.startActivity(new Intent("android.settings.SETTINGS"));
                                } catch (Throwable ignored) {
                                }
                                String query = guideSpec.query;
                                Toast.makeText(act, query != null ? NetworkUtil.formatTemplate("guide.search", new Pair("q", query)) : NetworkUtil.formatTemplate("guide.open_failed"), 1).show();
                                break;
                            }
                            Intent routeIntent = GuideHelper.buildIntent(act, (GuideRoute) routeIterator.next());
                            if (routeIntent != null) {
                                try {
                                    act.startActivity(routeIntent);
                                    // Intents without an explicit component are logged by their
                                    // action instead.
                                    Object component = routeIntent.getComponent();
                                    if (component == null) {
                                        component = routeIntent.getAction();
                                    }
                                    Log.i("PTT", "guide " + label + ": opened " + component);
                                    break;
                                } catch (Throwable error) {
                                    Object failedComponent = routeIntent.getComponent();
                                    if (failedComponent == null) {
                                        failedComponent = routeIntent.getAction();
                                    }
                                    String simpleName = error.getClass().getSimpleName();
                                    Log.i("PTT", "guide " + label + ": " + failedComponent + " failed: " + simpleName);
                                }
                            }
                        }
                    }
                    return Unit.INSTANCE;
                case 3:
                    final short[] samples = (short[]) this.target;
                    final BoardActivity boardActivity = (BoardActivity) this.extra;
                    final String heard = (String) p1;
                    int noFlags = BoardActivity.NO_FLAGS;
                    // The duration assumes 16000 samples per second. For example, 32000 samples
                    // log as 32000*1000/16000 = 2000 ms.
                    Log.i("PTT", "board heard " + (heard != null ? heard.length() : 0) + " chars from " + (((long) samples.length) * 1000) / 16000 + " ms");
                    // Text reaches the page only while a web view exists and lastResult equals the
                    // value from readCachedToken. Otherwise the heard text is logged and dropped.
                    if (boardActivity.webView != null && Checks.areEqual(boardActivity.lastResult, boardActivity.readCachedToken())) {
                        WebView webView = boardActivity.webView;
                        if (webView != null) {
                            // JSONObject.quote turns the text into a JavaScript string literal,
                            // with null sent as an empty string. The window.__boardHeard guard
                            // avoids calling a function the page has not defined.
                            webView.evaluateJavascript("window.__boardHeard && window.__boardHeard(" + JSONObject.quote(heard != null ? heard : "") + ")", null);
                        } else {
                            Checks.throwUninitialized("web");
                            throw null;
                        }
                    }
                    return Unit.INSTANCE;
                case 4:
                    result = (Result) p1;
                    Activity activity = (Activity) this.target;
                    if (ViewUtils.isActivityAlive(activity)) {
                        // View visibility 8 is GONE and 0 is VISIBLE. The layout stays hidden on
                        // failure, or when enabled is missing or false.
                        JSONObject status = (JSONObject) (result.value instanceof Failure ? null : result.value);
                        ((LinearLayout) this.extra).setVisibility((status == null || !status.optBoolean("enabled")) ? 8 : 0);
                    }
                    return Unit.INSTANCE;
                case 5:
                    View clicked = (View) p1;
                    int maxRelations = CallContactsActivity.STABLE;
                    Checks.checkNotNullParameter("it", clicked);
                    CallContactsActivity callContactsActivity = (CallContactsActivity) this.target;
                    callContactsActivity.getClass();
                    ExecutorService ioExecutor = AppExecutors.ioExecutor;
                    // The contact action runs on a background executor, and its result goes to a
                    // CallContactsLambda of kind 3.
                    AppExecutors.runAsync(new ContactActionTask((ContactEntry) this.extra, 0), new CallContactsLambda(callContactsActivity, 3));
                    return Unit.INSTANCE;
                case 6:
                    result = (Result) p1;
                    CallContactsActivity contactsOwner = (CallContactsActivity) this.target;
                    int maxRelationsForDelete = CallContactsActivity.STABLE;
                    if (ViewUtils.isActivityAlive(contactsOwner)) {
                        // On success the extra thunk runs first, then the toast, then a fresh
                        // fetch of the contact list.
                        if (!(result.value instanceof Failure)) {
                            JSONObject deleted = (JSONObject) result.value;
                            ((ThunkCallable) this.extra).call();
                            contactsOwner.showToast(NetworkUtil.formatTemplate("call.deleted"));
                            contactsOwner.fetchContacts();
                        }
                        th = Result.exceptionOrNull(result.value);
                        if (th != null) {
                            // Failures go to the activity's own error handler, not to a toast.
                            contactsOwner.handleError(th);
                        }
                    }
                    return Unit.INSTANCE;
                case 7:
                    String text = (String) p1;
                    // Null or empty text skips the upload. The extra callback below is still
                    // invoked with the raw text, which may be null or empty.
                    if (text != null && !StringUtils.isEmpty(text)) {
                        List models = AsrModelManager.MODELS;
                        MsgItem msgItem = (MsgItem) this.target;
                        if (!StringUtils.isEmpty(text)) {
                            // The upload for this message id runs in the background, and its
                            // result is routed to a CallbackRouter of kind 13.
                            AppExecutors.runAsync(new ApiRequest2(msgItem.msgId, text, 4), new CallbackRouter(13, null));
                        }
                    }
                    ((MainCallback) this.extra).invoke(text);
                    return Unit.INSTANCE;
                case 8:
                    boolean available = (Boolean) p1;
                    // Posting to uiHandler moves the status update onto the main thread, whatever
                    // thread delivered the boolean.
                    AppGlobals.uiHandler.post(new StatusUpdate((TalkSession) this.target, (String) this.extra, available));
                    return Unit.INSTANCE;
                case 9:
                    result = (Result) p1;
                    boolean resumed = FeedbackActivity.resumed;
                    Bitmap thumbnail = (Bitmap) (result.value instanceof Failure ? null : result.value);
                    // The thumbnail is set only on success while the activity is alive.
                    if (thumbnail != null && ViewUtils.isActivityAlive((FeedbackActivity) this.target)) {
                        ((ImageView) this.extra).setImageBitmap(thumbnail);
                    }
                    return Unit.INSTANCE;
                case 10:
                    result = (Result) p1;
                    final Activity hostActivity = (Activity) this.target;
                    final ActivityAction action = (ActivityAction) this.extra;
                    if (ViewUtils.isActivityAlive(hostActivity)) {
                        if (!(result.value instanceof Failure)) {
                            JSONObject renamed = (JSONObject) result.value;
                            // A pending response shows the pending toast instead of the renamed
                            // message.
                            if (renamed.optBoolean("pending")) {
                                ViewUtils.showPendingToast(hostActivity);
                            } else {
                                DialogHolder pattern = DeviceDialogs.pattern;
                                DeviceDialogs.showToast(hostActivity, NetworkUtil.formatTemplate("hwdev.renamed"));
                            }
                        }
                        th = Result.exceptionOrNull(result.value);
                        if (th != null) {
                            ViewUtils.showError(hostActivity, th);
                        }
                        // The follow-up action runs after either outcome, but only while the
                        // activity is alive.
                        action.a();
                    }
                    return Unit.INSTANCE;
                case 11:
                    boolValue = (Boolean) p1;
                    TtsUtterance utterance = (TtsUtterance) this.target;
                    // True queues the shared EMPTY_SAMPLES entry onto the utterance queue. False
                    // posts a BackgroundTask of kind 14 to the main handler with the message item.
                    if (boolValue.booleanValue()) {
                        utterance.queue.add(TtsUtterance.EMPTY_SAMPLES);
                    } else {
                        AppExecutors.mainHandler.post(new BackgroundTask(utterance, 14, (MsgItem) this.extra));
                    }
                    return Unit.INSTANCE;
                case 12:
                    JSONObject entry = (JSONObject) p1;
                    Checks.checkNotNullParameter("it", entry);
                    ((TeamActions) this.target).getClass();
                    // The template key is built from the action, so an entry whose action is "x"
                    // uses the key team.log_x.
                    String templateKey = TextUtils2.concat("team.log_", entry.optString("action"));
                    long byId = entry.optLong("by");
                    String byName = entry.optString("by_name");
                    Checks.checkNotNullExpressionValue("optString(...)", byName);
                    // An actor with id 0 or an empty name shows the team.log_gone text. Otherwise
                    // the name goes through NameLookup.
                    String who = (byId == 0 || byName.length() <= 0) ? NetworkUtil.formatTemplate("team.log_gone") : NameLookup.lookupLabel(byId, byName);
                    Pair whoPair = new Pair("who", who);
                    long targetId = entry.optLong("target");
                    String targetName = entry.optString("target_name");
                    Checks.checkNotNullExpressionValue("optString(...)", targetName);
                    // The result is the formatted message, a newline, and then the entry's "at"
                    // millisecond timestamp rendered with the SimpleDateFormat passed in as extra.
                    return TextUtils2.concatWith(NetworkUtil.formatTemplate(templateKey, whoPair, new Pair("target", (targetId == 0 || targetName.length() <= 0) ? NetworkUtil.formatTemplate("team.log_gone") : NameLookup.lookupLabel(targetId, targetName)), new Pair("name", entry.optString("detail"))), "\n", ((SimpleDateFormat) this.extra).format(new Date(entry.optLong("at"))));
                case 13:
                    result = (Result) p1;
                    Activity profileActivity = (Activity) this.target;
                    if (!(result.value instanceof Failure)) {
                        JSONObject response = (JSONObject) result.value;
                        SharedPreferences prefs = HeadsetAudio.prefs;
                        // If prefs is null, throwUninitialized is called, and the throw null that
                        // follows raises a NullPointerException should that call return.
                        if (prefs == null) {
                            Checks.throwUninitialized("sp");
                            throw null;
                        }
                        String saved = prefs.getString("me", null);
                        JSONObject me = null;
                        if (saved != null) {
                            Object parsed;
                            try {
                                parsed = new JSONObject(saved);
                            } catch (Throwable parseError) {
                                // Unparsable saved JSON is wrapped as a Failure and then treated
                                // the same as a missing entry.
                                parsed = new Failure(parseError);
                            }
                            me = (JSONObject) (parsed instanceof Failure ? null : parsed);
                        }
                        if (me == null) {
                            me = new JSONObject();
                        }
                        // Only the name field of the stored "me" object is replaced; its other
                        // fields are kept. A response without "user" makes getJSONObject throw,
                        // and that escapes before anything is written.
                        String updated = me.put("name", response.getJSONObject("user").optString("name")).toString();
                        SharedPreferences editorPrefs = HeadsetAudio.prefs;
                        if (editorPrefs == null) {
                            Checks.throwUninitialized("sp");
                            throw null;
                        }
                        // apply writes the preference in the background without blocking this
                        // callback.
                        editorPrefs.edit().putString("me", updated).apply();
                        if (response.optBoolean("pending")) {
                            ViewUtils.showPendingToast(profileActivity);
                        } else {
                            Toast.makeText(profileActivity, NetworkUtil.formatTemplate("nickname.saved"), 0).show();
                        }
                        ((ActionTask2) this.extra).call();
                    }
                    // Failure reports the error on the activity. Unlike kind 10, this branch does
                    // not check whether the activity is alive.
                    th = Result.exceptionOrNull(result.value);
                    if (th != null) {
                        ViewUtils.showError(profileActivity, th);
                    }
                    return Unit.INSTANCE;
                case 14:
                    Object outcome = ((Result) p1).value;
                    Context context = (Context) this.target;
                    Activity fallbackActivity = (Activity) this.extra;
                    th = Result.exceptionOrNull(outcome);
                    AppUpdater appUpdater = AppUpdater.instance;
                    // On success the file is recorded, the state becomes READY and listeners are
                    // notified before the install path is chosen.
                    if (th == null) {
                        File file = (File) outcome;
                        AppUpdater.downloadedApk = file;
                        AppUpdater.state = DownloadState.READY;
                        AppUpdater.notifyUpdateChanged();
                        Reference activityRef = AppUpdater.activityRef;
                        Activity current = activityRef != null ? (Activity) activityRef.get() : null;
                        // A cleared reference or a dead activity means there is nothing to install
                        // from, so a notification is used instead.
                        if (current == null || !ViewUtils.isActivityAlive(current)) {
                            // No visible activity: announce the ready update with a notification.
                            AppUpdater.installStarted = true;
                            Checks.checkNotNull(context);
                            // From API 33 on, the notification is posted only if
                            // POST_NOTIFICATIONS is granted (0 is the granted result). Below 33 no
                            // runtime permission is needed.
                            if (Build.VERSION.SDK_INT < 33 || Permissions.check(context, "android.permission.POST_NOTIFICATIONS") == 0) {
                                // The same value 2900 serves as the pending-intent request code
                                // and the notification id.
                                PendingIntent contentIntent = PendingIntent.getActivity(context, 2900, new Intent(context, MainActivity.class).addFlags(805306368), 201326592);
                                NotificationBuilder builder = new NotificationBuilder(context, "ptt_alert");
                                builder.notification.icon = 2131165345;
                                builder.contentTitle = NotificationBuilder.limitLength(NetworkUtil.formatTemplate("update.ready_title"));
                                builder.contentText = NotificationBuilder.limitLength(NetworkUtil.formatTemplate("update.ready_text"));
                                builder.contentIntent = contentIntent;
                                builder.setFlag(16);
                                Notification notification = builder.build();
                                Checks.checkNotNullExpressionValue("build(...)", notification);
                                try {
                                    // Any failure while posting the notification is swallowed, so
                                    // the download result is still kept.
                                    context.getSystemService(NotificationManager.class).notify(2900, notification);
                                } catch (Throwable ignored) {
                                }
                            }
                        } else {
                            appUpdater.installApk(current, file);
                        }
                    } else {
                        // On failure the state falls back to AVAILABLE so the update can be
                        // offered again.
                        AppUpdater.state = DownloadState.AVAILABLE;
                        AppUpdater.notifyUpdateChanged();
                        Reference failedRef = AppUpdater.activityRef;
                        Activity reportActivity = failedRef != null ? (Activity) failedRef.get() : null;
                        // The error goes to the tracked activity when it is alive, and otherwise
                        // to the activity passed in as extra.
                        if (reportActivity == null || !ViewUtils.isActivityAlive(reportActivity)) {
                            reportActivity = fallbackActivity;
                        }
                        if (th instanceof AppException) {
                            String refusedMessage = th.getMessage();
                            AppUpdater.logStep(appUpdater, "refused", refusedMessage == null ? "" : refusedMessage, 0, 0, 12);
                            // Only the exact message "signed with a different key" picks the key
                            // explanation. Any other AppException gets the check explanation.
                            AppUpdater.showFailure(reportActivity, Checks.areEqual(th.getMessage(), "signed with a different key") ? "update.why_key" : "update.why_check");
                        } else {
                            String downloadMessage = th.getMessage();
                            // A null message is logged as the exception's class name. All
                            // non-AppException failures are shown as network problems.
                            AppUpdater.logStep(appUpdater, "download_failed", downloadMessage == null ? th.getClass().getSimpleName() : downloadMessage, 0, 0, 12);
                            AppUpdater.showFailure(reportActivity, "update.why_network");
                        }
                    }
                    return Unit.INSTANCE;
                case 15:
                    result = (Result) p1;
                    // The flag is cleared before the result is inspected, so it resets on both
                    // success and failure.
                    AppUpdater.permissionPending = false;
                    if (!(result.value instanceof Failure)) {
                        Log.i("PTT", "update: session " + ((Number) result.value).intValue() + " committed");
                    }
                    th = Result.exceptionOrNull(result.value);
                    if (th != null) {
                        Log.w("PTT", "update session", th);
                        AppUpdater sessionUpdater = AppUpdater.instance;
                        String errorName = th.getClass().getSimpleName();
                        String errorMessage = th.getMessage();
                        AppUpdater.logStep(sessionUpdater, "session_error", TextUtils2.concatWith(errorName, " ", errorMessage == null ? "" : errorMessage), 0, 0, 12);
                        Reference sessionRef = AppUpdater.activityRef;
                        Activity liveActivity = sessionRef != null ? (Activity) sessionRef.get() : null;
                        // The installer opens on the tracked activity if it is alive, and
                        // otherwise on target, with the file from extra.
                        Activity installActivity = (liveActivity == null || !ViewUtils.isActivityAlive(liveActivity)) ? (Activity) this.target : liveActivity;
                        sessionUpdater.openInstaller(installActivity, (File) this.extra);
                        return Unit.INSTANCE;
                    }
                    return Unit.INSTANCE;
                case 16:
                    String transcript = (String) p1;
                    Set sampleRates = VoiceStudioActivity.SAMPLE_RATES;
                    DialogHolder holder = (DialogHolder) this.target;
                    if (transcript == null) {
                        transcript = "";
                    }
                    // The value is stored before countDown, and CountDownLatch guarantees that a
                    // thread returning from await sees it. A null transcript is stored as an empty
                    // string.
                    holder.value = transcript;
                    ((CountDownLatch) this.extra).countDown();
                    return Unit.INSTANCE;
                default:
                    float[] chunk = (float[]) p1;
                    Checks.checkNotNullParameter("samples", chunk);
                    ((LongHolder) this.target).value += chunk.length;
                    return (Boolean) ((AudioEnvelopeProcessor) this.extra).invoke(chunk);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is needed. The
        // erased cast leaves the original throwable untouched. The RuntimeException return type
        // only lets the caller write throw.
        throw (T) thrown;
    }
}
