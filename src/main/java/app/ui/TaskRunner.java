/*
 * An Action whose kind selects one job: posting action runnables, handling a completed
 * (re)connection, fetching API endpoints through ApiClient, creating a Han-to-Latin
 * transliterator, or updating the voice-setup timer. Fetch and transliterator kinds return their
 * result from run, and side-effect kinds return Done.INSTANCE or Boolean.FALSE. Every exception,
 * checked ones included, is rethrown unchanged through sneakyThrow, so callers see the original
 * type.
 */
package app.ui;

import android.content.Context;
import android.icu.text.Transliterator;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

import app.core.Done;
import app.core.Failure;
import app.functional.Action;
import app.intrinsics.Checks;
import app.net.http.AudioUtil;

import xin.ymgymg.ptt.FeedbackActivity;
import xin.ymgymg.ptt.MainActivity;
import xin.ymgymg.ptt.VoiceStudioActivity;

public class TaskRunner implements Action {
    public final int kind;

    public TaskRunner(int i) {
        this.kind = i;
    }

    @Override
    public final Object run() {
        try {
            switch (this.kind) {
                case 0:
                    // Kinds 0 and 1 only schedule work on AppGlobals.handler; kind 1 waits 300 ms
                    // first.
                    AppGlobals.handler.post(new ActionRunnable(24));
                    return Done.INSTANCE;
                case 1:
                    AppGlobals.handler.postDelayed(new ActionRunnable(23), 300L);
                    return Done.INSTANCE;
                case 2:
                    // Kind 2 runs once the link is up. It marks the client connected, resets the
                    // reconnect delay to 1000 ms and records onlineSince from the monotonic
                    // elapsedRealtime clock.
                    Context context = AppGlobals.appContext;
                    AppGlobals.connected = true;
                    AppGlobals.reconnectDelayMs = 1000L;
                    AppGlobals.onlineSince = SystemClock.elapsedRealtime();
                    long offlineSince = AppGlobals.offlineSince;
                    // Example: offline since 50000 ms and online at 53500 ms logs "online again
                    // (offline 3 s)", because integer division drops the fraction. An offlineSince
                    // of 0 means no outage was recorded, so only "online" is logged.
                    NetLog.instance.log(offlineSince > 0L ? "online again (offline " + ((AppGlobals.onlineSince - offlineSince) / 1000) + " s)" : "online");
                    // Both markers are cleared after logging so that the next outage is measured
                    // from scratch.
                    AppGlobals.offlineSince = 0L;
                    AppGlobals.lastReconnectAt = 0L;
                    NetworkMonitor networkMonitor = NetworkMonitor.INSTANCE;
                    boolean overridden = false;
                    // Under the NetworkMonitor lock: if a current network exists and its state is
                    // NO_INTERNET or LOGIN, and that state has held for at least 10000 ms, the
                    // working connection overrides it. The network is remembered as
                    // ignoredNetwork, the state becomes OK and the change time is reset.
                    synchronized (networkMonitor) {
                        if (NetworkMonitor.currentNetwork != null) {
                            LoginResult loginResult = NetworkMonitor.state;
                            boolean settled = SystemClock.elapsedRealtime() - NetworkMonitor.lastChangeMillis >= 10000L;
                            Checks.checkParameter("phone", loginResult);
                            if ((loginResult == LoginResult.NO_INTERNET || loginResult == LoginResult.LOGIN) && settled) {
                                NetworkMonitor.ignoredNetwork = NetworkMonitor.currentNetwork;
                                NetworkMonitor.state = LoginResult.OK;
                                NetworkMonitor.lastChangeMillis = SystemClock.elapsedRealtime();
                                overridden = true;
                            }
                        }
                    }
                    // The log call comes after the synchronized block, so logging does not run
                    // while the monitor is held.
                    if (overridden) {
                        NetLog.instance.log("phone network: its own check says no internet, but the link works here");
                    }
                    AppGlobals.resumeQueue();
                    Context context2 = AppGlobals.appContext;
                    // appContext must be set by now; otherwise an uninitialized-property error
                    // named "app" is thrown.
                    if (context2 != null) {
                        // Keeps the device awake for 240000 ms, which is 4 minutes.
                        AudioUtil.keepAwake(240000L, context2);
                        // The sync request asks for everything since the last time stored for the
                        // user's own id.
                        JSONObject syncMessage = new JSONObject().put("t", "sync").put("since", HeadsetAudio.getLastTime(HeadsetAudio.getMyId()));
                        Checks.checkExpression("put(...)", syncMessage);
                        AppGlobals.send(syncMessage);
                        TalkSession talk = AppGlobals.currentTalk;
                        if (talk != null) {
                            // Only a talk that is still waiting to start and has a recorder is
                            // sent. This delivers a press made before the connection came up, and
                            // the log reports how many ms have passed since the press.
                            if (!talk.startPending || talk.recorder == null) {
                                talk = null;
                            }
                            if (talk != null) {
                                Log.i("PTT", "talk: connected " + (SystemClock.elapsedRealtime() - talk.timing.pressAt) + " ms after the press, sending it");
                                AppGlobals.sendTalkStart(talk);
                            }
                        }
                        Context ackContext = AckManager.appContext;
                        Handler handler = AppExecutors.mainHandler;
                        handler.post(new ActionRunnable(3));
                        AppGlobals.refreshTarget();
                        handler.post(new EventRunnable(11));
                        return Done.INSTANCE;
                    }
                    Checks.throwUninitialized("app");
                    throw null;
                case 3:
                    // Kinds 3, 4, 5, 7, 8, 10, 11, 14 and the default return the result of an
                    // ApiClient GET on their path, and kind 9 returns an empty POST. Their static
                    // reads of other classes' fields are not used in the result.
                    boolean feedbackActive = FeedbackActivity.resumed;
                    ApiClient apiClient = ApiClient.instance;
                    return apiClient.get("/api/feedback");
                case 4:
                    ApiClient apiClient1 = ApiClient.instance;
                    return apiClient1.get("/api/flows");
                case 5:
                    int i2 = MainActivity.NO_FLAGS;
                    ApiClient apiClient2 = ApiClient.instance;
                    return apiClient2.get("/api/contacts");
                case 6:
                    int i3 = MainActivity.NO_FLAGS;
                    Object instance;
                    try {
                        // This asks ICU for a chain that turns Han characters into Latin script
                        // and then into plain ASCII.
                        instance = Transliterator.getInstance("Han-Latin; Latin-ASCII");
                    } catch (Throwable e) {
                        instance = new Failure(e);
                    }
                    // If getInstance throws, the Failure is turned into null, so callers get null
                    // instead of an exception.
                    return (Transliterator) (!(instance instanceof Failure) ? instance : null);
                case 7:
                    int i4 = MainActivity.NO_FLAGS;
                    ApiClient apiClient3 = ApiClient.instance;
                    return apiClient3.get("/api/friends/requests");
                case 8:
                    int i5 = MainActivity.NO_FLAGS;
                    ApiClient apiClient4 = ApiClient.instance;
                    return apiClient4.get("/api/me/devices");
                case 9:
                    int i6 = MainActivity.NO_FLAGS;
                    return ApiClient.postEmpty("/api/me/invite");
                case 10:
                    ApiClient apiClient6 = ApiClient.instance;
                    return apiClient6.get("/api/me/devices");
                case 11:
                    ApiClient apiClient7 = ApiClient.instance;
                    return apiClient7.get("/api/contacts");
                case 12:
                    // Kinds 12 and 13 only read a static field, which makes the JVM initialize
                    // BitmapLoader or PttFloorQueue if it has not done so yet. They return Done
                    // and false.
                    BitmapCache bitmapCache = BitmapLoader.cache;
                    return Done.INSTANCE;
                case 13:
                    ReentrantLock lock = PttFloorQueue.lock;
                    return Boolean.FALSE;
                case 14:
                    ApiClient apiClient9 = ApiClient.instance;
                    return apiClient9.get("/api/app/version");
                case 15:
                    List models = AsrModelManager.MODELS;
                    boolean voiceActive = true;
                    // Voice work counts as active when a current ASR model or a pending voice
                    // exists.
                    if (AsrModelManager.currentModel == null) {
                        Object voiceLock = VoiceManager.listeners;
                        if (VoiceManager.pendingVoice == null) {
                            voiceActive = false;
                        }
                    }
                    // lastAttemptMillis is stamped only when the timer goes from off to on.
                    // timerRunning then mirrors voiceActive, and VoiceTask(6) is posted to the
                    // main thread either way.
                    if (voiceActive && !VoiceSetup.timerRunning) {
                        VoiceSetup.lastAttemptMillis = System.currentTimeMillis();
                    }
                    VoiceSetup.timerRunning = voiceActive;
                    AppExecutors.mainHandler.post(new VoiceTask(6));
                    return Done.INSTANCE;
                default:
                    Set rates = VoiceStudioActivity.SAMPLE_RATES;
                    ApiClient apiClient10 = ApiClient.instance;
                    return apiClient10.get("/api/voice/studio");
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure turns the cast into a no-op at runtime, so the original throwable
        // propagates and this method never returns. The RuntimeException return type exists only
        // so that the caller can write throw sneakyThrow(th).
        throw (T) thrown;
    }
}
