/*
 * Runs a push-to-talk client on top of one web socket, keeping all of its state in static fields
 * shared across threads. A background handler thread named "ptt-engine" receives the posted key
 * events, delayed talk checks, frame pumping and reconnect timers, while hints and state notices
 * go to the main handler. A talk moves from startTalk (guards, target choice, mic route and focus)
 * through startRecording and sendTalkStart to pumpFrames, then releaseTalk and finishTalk, which
 * sends talk_end and sets currentTalk back to null and talkState to IDLE. connect opens the socket
 * with a heartbeat interval learned per network, and onSocketClosed keeps or cancels a requesting
 * talk, flushes queued texts and schedules a backed-off reconnect. Stored voice records play one
 * at a time through startPlayback and playNextQueued, and releaseIdleResources gives back wake
 * locks and audio focus once nothing is active.
 */
package app.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.http.AudioUtil;
import app.net.http.NetworkUtil;
import app.ui.DispatchTask;
import app.tasks.TaskRunner;
import xin.ymgymg.ptt.KeepAliveReceiver;
import xin.ymgymg.ptt.PttService;

public class PttEngine {
    /**
     * Playback of a stored record (the logs call it "rec play"), or null when none plays;
     * stopRecording cancels it and sets it back to null together with talkId.
     */
    public static PendingTask recording;
    public static PowerManager.WakeLock talkWakeLock;
    public static AudioFocusRequest activeFocusRequest;
    /**
     * Time of the headset key press that started pendingPress, or 0 when no press is waiting for
     * its release; onKeyEvent sets and clears the two together.
     */
    public static long pressStartedAt;
    public static TalkSession pendingPress;
    public static AudioFocusRequest headsetFocusRequest;
    /**
     * Incremented by finishRecording; releaseIdleResources leaves the headset mic and headset
     * focus alone until it is back at 0.
     */
    public static volatile int pendingReceives;
    public static PowerManager.WakeLock netWakeLock;
    public static long extraTimestamp;
    public static long lastPingAt;
    // elapsedRealtime of the last frame from the server, of any kind.
    public static volatile long lastHeartbeatSent;
    /**
     * Heartbeat interval in seconds; connect sets it to 0, and while it is 0 sendHeartbeat
     * schedules no keep-alive alarm and learnHeartbeat learns nothing.
     */
    public static int heartbeatSeconds;
    /**
     * Set by pingLink only for announced pings; onSocketClosed learns a heartbeat only when the
     * link drops within 12 s of it.
     */
    public static long pingSentAt;
    /**
     * Heartbeats sent since heartbeatWindowStart; both are reset about once an hour, when
     * sendHeartbeat logs the count.
     */
    public static int heartbeatCount;
    public static long heartbeatWindowStart;
    /**
     * elapsedRealtime when the link last went down, set only if it was 0; startTalk uses it to
     * record how long the phone was offline before a press.
     */
    public static long offlineSince;
    /**
     * When connect last started an attempt; reconnectIfOffline does not cut short an attempt
     * younger than 10 s.
     */
    public static long connectStartedAt;
    public static boolean extraFlag;
    public static volatile long volumeHoldSince;
    public static Context appContext;
    public static TaskRunnable volumeConfirmTask;
    public static TaskRunnable keyTapTask;
    /**
     * Cleared only by releaseTalkKey, which then releases the talk; while it is set, pressTalkKey
     * ignores new presses.
     */
    public static boolean releasePending;
    public static volatile boolean connected;
    public static volatile boolean enabled;
    public static volatile boolean extraVolatileFlag;
    public static volatile long lastReconnectAt;
    public static volatile Target targetConv;
    public static volatile Target talkConv;
    public static volatile boolean inForeground;
    public static volatile boolean busy;
    public static volatile String lastConvId;
    /**
     * Id of the message whose record is playing, 0 when none; playWhenIdle waits while it is
     * non-zero.
     */
    public static volatile long talkId;
    public static R1.f socket;
    /**
     * Incremented for each connect call, so callbacks and ping checks can carry the attempt they
     * belong to.
     */
    public static int connectAttempt;
    public static TalkSession currentTalk;
    public static final DialogHandler engineHandler;
    public static final CopyOnWriteArraySet stateListeners;
    public static final ArrayList catchUpQueue;
    public static final ActionRunnable taskExecutor;
    public static volatile CallState2 talkState;
    public static volatile boolean micReady;
    public static final ConcurrentHashMap<String, String> busyConvs;
    public static final ConcurrentHashMap pendingRecords;
    public static final ConcurrentHashMap convNames;
    public static final ConcurrentHashMap mutedUntil;
    public static final ConcurrentHashMap usageCounters;
    public static final ConcurrentHashMap usageCounts;
    /**
     * Reconnect backoff: doubled after each drop up to 15000 ms, and reset to 1000 ms when
     * reconnectIfOffline starts a fresh attempt.
     */
    public static long reconnectDelayMs;
    /**
     * RoomSession values; clearSessions finishes each one and empties the map, and while it is not
     * empty, playback and idle release are held back.
     */
    public static final HashMap pendingSessions;
    public static final l1.g pendingPlays;
    public static String currentNet;
    public static final TypedLruMap finishedTalks;
    public static volatile String assistantConv;
    public static final LinkedHashMap queuedTexts;
    public static final TypedLruMap replies;
    public static final HashMap pendingChunks;
    public static final HashSet seenIds;

    static {
        // The thread is started before its looper is read, so engineHandler is bound to a running
        // looper before any other member can post to it.
        final HandlerThread thread = new HandlerThread("ptt-engine");
        thread.start();
        final Looper looper = thread.getLooper();
        engineHandler = new DialogHandler(looper, "engine");
        stateListeners = new CopyOnWriteArraySet();
        catchUpQueue = new ArrayList();
        taskExecutor = new ActionRunnable(8);
        // The engine starts idle, with micReady true, so the first press is not refused as needing
        // the app opened once.
        talkState = CallState2.IDLE;
        micReady = true;
        busyConvs = new ConcurrentHashMap();
        pendingRecords = new ConcurrentHashMap();
        convNames = new ConcurrentHashMap();
        mutedUntil = new ConcurrentHashMap();
        usageCounters = new ConcurrentHashMap();
        usageCounts = new ConcurrentHashMap();
        // First reconnect delay; onSocketClosed doubles it for each further drop.
        reconnectDelayMs = 1000L;
        pendingSessions = new HashMap();
        pendingPlays = new l1.g();
        currentNet = "";
        finishedTalks = new TypedLruMap(1);
        assistantConv = "";
        queuedTexts = new LinkedHashMap();
        replies = new TypedLruMap(0);
        pendingChunks = new HashMap();
        seenIds = new HashSet();
    }

    // True while a talk is being requested or is in progress.
    public static boolean isBusy() {
        // For example REQUESTING, set by startTalk before the mic is open, already counts as busy.
        return talkState != CallState2.IDLE;
    }

    /**
     * A conversation muted until an elapsedRealtime in mutedUntil stays cooling down until the
     * clock passes it; a missing entry counts as 0, so it is never cooling down.
     */
    public static boolean isCoolingDown(final String convId) {
        final Long expiry = (Long) mutedUntil.get(convId);
        return (expiry != null ? expiry : 0L) > SystemClock.elapsedRealtime();
    }

    public static void notifyStateChanged() {
        // Listeners are told on the main thread, so callers on the engine thread do not wait for
        // the UI.
        AppExecutors.mainHandler.post(new ActionRunnable(19));
    }

    public static void postKeepAlive(final long timestamp, final boolean isDown) {
        // The key event is posted rather than handled here, so its handling follows earlier engine
        // work in order.
        engineHandler.post(new KeyEventTask(timestamp, "key", isDown));
    }

    public static void sendHeartbeat() {
        // The field is read once into a local, so a close on another thread that sets it to null
        // cannot split the check from the send.
        final R1.f handle = socket;
        if (handle != null) {
            handle.i("{\"t\":\"hb\"}");
        }
        // With no heartbeat agreed yet (0), only the frame goes out; no alarm is set and nothing
        // is counted.
        final int seconds = heartbeatSeconds;
        if (seconds > 0) {
            // The keep-alive alarm is set 45 s past the heartbeat, for example 170 s becomes
            // 215000 ms, so it fires only when a heartbeat is late.
            AudioUtil.scheduleKeepAlive(seconds * 1000L + 45000L, appContext);
            final long now = SystemClock.elapsedRealtime();
            heartbeatCount++;
            final long windowStart = heartbeatWindowStart;
            // Once an hour has passed since the window started, the count is logged (but not for
            // the very first window, whose start is 0) and a new window begins now.
            if (now - windowStart >= 3600000L) {
                if (windowStart > 0L) {
                    NetLog.instance.log("heartbeat: " + heartbeatCount + " in the last " + (now - heartbeatWindowStart) / 60000 + " min, every " + heartbeatSeconds + " s on " + currentNet);
                }
                heartbeatCount = 0;
                heartbeatWindowStart = now;
            }
        }
    }

    public static boolean handleKeyEvent(final int keyCode, final String source, final boolean isDown) {
        // Key codes 24 and 25 are Android's volume up and down. Volume up goes to the confirm path
        // (VolumeKeyTask 0) when a confirmation can be sent or a volume-up hold is open, unless
        // volume up is itself the configured talk key.
        if (keyCode == 24 && (AckManager.shouldNotify(source.equals("activity")) || volumeHoldSince != 0L) && (!HeadsetAudio.prefs.getBoolean("volume_ptt", false) || HeadsetAudio.prefs.getInt("ptt_key", 25) != keyCode)) {
            engineHandler.post(new VolumeKeyTask(0, source, isDown));
            return true;
        } else if (HeadsetAudio.prefs.getBoolean("volume_ptt", false) && keyCode == HeadsetAudio.prefs.getInt("ptt_key", 25)) {
            engineHandler.post(new VolumeKeyTask(1, source, isDown));
            return true;
        } else if (!HeadsetAudio.prefs.getBoolean("volume_ptt", false)) {
            return false;
        } else if (keyCode != 24 && keyCode != 25) {
            return false;
        } else {
            // The other volume key is consumed but still changes the volume, once per key down, so
            // the phone volume stays usable while one key is taken for talking.
            if (isDown) {
                adjustVolume(keyCode == 24 ? 1 : -1);
            }
            return true;
        }
    }

    public static void announceTalkStart(final TalkSession talk) {
        // Runs once per talk, and only while the talk is current, not released and still waiting
        // for its start signal.
        if (currentTalk != talk || talk.released || talk.speakNow) {
            return;
        }
        final MicRecorder recorder = talk.recorder;
        if (recorder == null) {
            return;
        }
        talk.speakNow = true;
        // True when the headset key is still held for this very talk.
        final boolean cutOff = pressStartedAt != 0L && pendingPress == talk;
        final Set emptySet = l1.s_2.a;
        final Set<String> stringSet = HeadsetAudio.prefs.getStringSet("hs_releases", emptySet);
        // Checks whether the connected Bluetooth audio device's product name is in the stored
        // "hs_releases" set; a missing set is read as the empty one.
        final boolean knownRelease = (stringSet != null ? l1.i_2.H0(stringSet) : emptySet).contains(HeadsetAudio.productNameOf(HeadsetAudio.findBluetoothAudioDevice(appContext)));
        // Per the log below, 0 means letting go of the key sends the talk and 1800 means a pause
        // in speech sends it; the hold mode is used only when the key is held on a headset listed
        // in hs_releases.
        recorder.lastSpeechTime = cutOff && knownRelease ? 0L : 1800L;
        recorder.enabled = true;
        Log.i("PTT", "talk speak now (" + (SystemClock.elapsedRealtime() - talk.timing.pressAt) + " ms after the press, mic=" + (talk.headsetMic ? "headset" : "phone") + ", " + (recorder.lastSpeechTime > 0L ? "a pause sends it" : "held: letting go sends it") + ")");
    }

    public static void scheduleTalkTimeout(final TalkSession talk, final String source, final long delay) {
        // The recorder is opened in its tone-opened mode; if it fails to open, startRecording has
        // already cleaned up, so nothing is scheduled.
        if (!startRecording(talk, source, true)) {
            return;
        }
        // Two talk checks are queued for this talk, kinds 7 and 8, at delay and 2.5 s later; each
        // carries the talk so it can tell whether it is still current.
        engineHandler.postDelayed(new StateTask(talk, 7), delay);
        engineHandler.postDelayed(new StateTask(talk, 8), delay + 2500L);
        vibrate(new long[]{0L, 40L, 80L, 40L});
    }

    public static void clearSavedTarget() {
        // Both pinned keys are written with null, so loadPinnedConv returns null from then on.
        E1.B_2.t(HeadsetAudio.prefs, "pin_conv", null);
        E1.B_2.t(HeadsetAudio.prefs, "pin_name", null);
        HeadsetAudio.postStateRefresh();
        notifyStateChanged();
    }

    public static void startPlayback(final MsgItem message, final boolean fromTap) {
        // Recalled and expired messages are never played.
        if (x1.e_2.a(message.kind, "recalled") || message.expired) {
            return;
        }
        // Text is handed to HistoryStore only when non-empty; text never takes the live-voice
        // checks below.
        if (message.isText()) {
            if (message.text.length() > 0) {
                HistoryStore.playMessage(message, null);
            }
            return;
        }
        final Collection sessions = pendingSessions.values();
        boolean voicePlaying = false;
        // A session marked mine means a voice is being received live, which blocks a stored record
        // from starting.
        for (final Object session : sessions) {
            if (((RoomSession) session).mine) {
                voicePlaying = true;
                break;
            }
        }
        if (!voicePlaying) {
            voicePlaying = PttFloorQueue.isPlaying();
        }
        final boolean talking = currentTalk != null;
        if (!voicePlaying && !talking) {
            // Any record already playing is stopped first, so at most one record timer exists at a
            // time.
            stopRecording();
            HistoryStore.stopPlayback();
            // Removing the id from pendingRecords here keeps playNextQueued from picking this
            // message up again.
            pendingRecords.remove(Long.valueOf(message.id));
            // The new task is kept in recording and its id in talkId; stopRecording resets both.
            final PendingTask timer = recording = new PendingTask(message.id, new ActionHandler2(22));
            talkId = message.id;
            acquireTalkLocks();
            timer.submit(new ApiTask(message, 0));
            notifyStateChanged();
            AppExecutors.mainHandler.post(new ActionRunnable(21));
            return;
        }
        Log.i("PTT", "rec play id=" + message.id + " refused: " + (voicePlaying ? "a voice is playing" : "talking"));
        // Only a tap by the user shows a hint, and only when a live voice is the reason; queued
        // plays and refusals for talking stay silent.
        if (fromTap && voicePlaying) {
            showHint(NetworkUtil.formatTemplate("hist.wait_live"));
        }
    }

    public static void playNextQueued() {
        // Nothing starts while busy, while a record or live session plays, while talking or while
        // the floor queue is active.
        if (busy || recording != null || !pendingSessions.isEmpty() || currentTalk != null || !PttFloorQueue.isIdle()) {
            return;
        }
        MsgItem message;
        do {
            final l1.g plays = pendingPlays;
            if (plays.isEmpty()) return;
            message = (MsgItem) plays.removeFirst();
        } while (!pendingRecords.containsKey(message.id));
        startPlayback(message, false);
    }

    public static void startTalk(final String source) {
        AppLog.instance.log(source, "down");
        HistoryStore.stopPlayback();
        // Playback is stopped even when a talk is already running, so a second press only silences
        // playback.
        if (currentTalk != null) {
            return;
        }
        if (NetworkUtil.micBlocked) {
            abortTalk(source);
            showHint(NetworkUtil.formatTemplate("board.e_mic"));
            return;
        }
        // Target order: the talk conversation, then the pinned one, then the open target
        // conversation.
        Target conversation = talkConv;
        if (conversation == null) {
            conversation = loadPinnedConv();
            if (conversation == null) {
                conversation = targetConv;
            }
        }
        if (conversation == null) {
            abortTalk(source);
            showHint(NetworkUtil.formatTemplate("ptt.pick_first"));
            return;
        }
        // Offline talks are allowed when the engine is enabled and a token is stored: they are
        // recorded and wait for the link.
        final boolean isUp = connected;
        if (!isUp) {
            final boolean wantOnline = enabled;
            final String token = HeadsetAudio.prefs.getString("token", null);
            if (!wantOnline || token == null) {
                abortTalk(source);
                showHint(NetworkUtil.formatTemplate("ptt.wait_server"));
                return;
            }
        }
        // A nonzero permission result refuses the talk. Only a headset start is aborted, since a
        // headset needs its route reset, while a screen or key start just gets the hint.
        if (w.c_2.a(appContext, "android.permission.RECORD_AUDIO") != 0) {
            if (source.equals("headset")) {
                abortTalk(source);
            }
            showHint(NetworkUtil.formatTemplate("ptt.no_mic_perm"));
            return;
        }
        if (!micReady) {
            if (source.equals("headset")) {
                abortTalk(source);
            }
            showHint(NetworkUtil.formatTemplate("ptt.open_app_once"));
            return;
        }
        final AudioManager audioManager = appContext.getSystemService(AudioManager.class);
        // Modes 1, 2 and 3 are Android's ringtone, in-call and communication modes; communication
        // mode refuses the talk only when it is not this app's own headset link.
        if (audioManager != null && (audioManager.getMode() == 2 || audioManager.getMode() == 1 || (audioManager.getMode() == 3 && !HeadsetAudio.scoActive))) {
            abortTalk(source);
            showHint(NetworkUtil.formatTemplate("ptt.in_call"));
            return;
        }
        // A name in busyConvs means someone else holds the floor in that conversation; the hint
        // shows that name.
        final String currentBusyName = (String) busyConvs.get(conversation.conv);
        if (currentBusyName != null) {
            abortTalk(source);
            vibrate(new long[]{0L, 40L, 60L, 40L});
            showHint(NetworkUtil.formatTemplate("ptt.busy", new k1.a_2("name", LanguageManager.localizeUserName(currentBusyName))));
            return;
        }
        stopRecording();
        // The hex of System.nanoTime is the talk's mark, and continued tells the server this talk
        // follows the last one in the same conversation.
        final String mark = Long.toHexString(System.nanoTime());
        final String to = conversation.conv;
        final boolean continued = Objects.equals(lastConvId, conversation.conv);
        final TalkSession talk = new TalkSession(mark, to, continued);
        talk.viaHeadset = source.equals("headset");
        currentTalk = talk;
        // REQUESTING is set at once, so isBusy is true for any later key event before the mic is
        // even open.
        talkState = CallState2.REQUESTING;
        final AsrEngine m = AsrModelManager.current();
        // modelWarm records whether the chosen speech model was already loaded at the press; the
        // timing is kept with the talk.
        talk.timing.modelWarm = m != null && m.modelId.equals(AsrModelManager.loadedModelId);
        final AsrEngine wanted = AsrModelManager.current();
        if (wanted != null) {
            final boolean preload = AsrModelManager.isAvailable() && HeadsetAudio.prefs.getBoolean("asr_auto", true);
            final AsrEngine loaded = AsrModelManager.current();
            final boolean alreadyLoaded = loaded != null && loaded.modelId.equals(AsrModelManager.loadedModelId);
            // The model is preloaded only when live recognition is available and on, and it is not
            // already loaded.
            if (preload && !alreadyLoaded) {
                AsrModelManager.executor.execute(new AsrTask(wanted, 2));
            }
        }
        if (!isUp) {
            final PressTiming f = talk.timing;
            final long since = offlineSince;
            // Offline time before the press, for example offline since 5000 and pressed at 9000
            // gives 4000 ms; 0 when the offline start is unknown.
            f.offlineMs = since > 0L ? (f.pressAt - since) : 0L;
            reconnectIfOffline("talk button");
            if (!talk.offlineTimeoutSet) {
                talk.offlineTimeoutSet = true;
                // The 8 s check (kind 5) is posted only once per talk; onSocketClosed checks the
                // same flag before posting its own.
                engineHandler.postDelayed(new StateTask(talk, 5), 8000L);
            }
        }
        Log.i("PTT", "talk start conv=" + conversation.conv + " via=" + source + (isUp ? "" : " (offline: it waits for the connection)") + " model=" + (talk.timing.modelWarm ? "warm" : "loading"));
        acquireTalkLocks();
        vibrate(new long[]{0L, 30L});
        if (source.equals("headset")) {
            final AudioDeviceInfo mic = HeadsetAudio.findHeadsetDevice(appContext);
            final boolean allowHeadsetMic = HeadsetAudio.prefs.getBoolean("headset_mic", true);
            final boolean haveHeadsetMic = mic != null;
            // Failures count only for the same device id as the last one, so a new headset starts
            // again at 0; two failures switch to the phone mic.
            final int deviceFails = (mic != null && mic.getId() == HeadsetAudio.lastDeviceId) ? HeadsetAudio.micFailCount : 0;
            if (allowHeadsetMic && haveHeadsetMic && deviceFails < 2) {
                talk.headsetMic = true;
                // Transient focus for the headset is asked for once and kept in
                // headsetFocusRequest until abandonHeadsetFocus; a denial is logged and the talk
                // goes on.
                if (headsetFocusRequest == null) {
                    final AudioManager audioManager2 = appContext.getSystemService(AudioManager.class);
                    if (audioManager2 != null) {
                        final AudioFocusRequest request = new AudioFocusRequest.Builder(2).setAudioAttributes(AudioUtil.voiceAttributes()).setOnAudioFocusChangeListener(new FocusListener(1), engineHandler).build();
                        if (audioManager2.requestAudioFocus(request) == 1) {
                            headsetFocusRequest = request;
                        } else {
                            Log.w("PTT", "headset talk: audio focus denied");
                        }
                    }
                }
                notifyStateChanged();
                // The headset route is set up on the main thread; the talk goes on from there, so
                // this path returns without opening the recorder.
                AppExecutors.mainHandler.post(new BackgroundTask(talk, 6, source));
                return;
            }
            String micStatus;
            if (!HeadsetAudio.prefs.getBoolean("headset_mic", true)) {
                micStatus = "phone mic: headset mic off in settings";
            } else if (mic == null) {
                micStatus = "phone mic: no call headset";
            } else {
                // The status reads "phone mic: headset mic failed N times on this connection",
                // with N the failure count for this device.
                micStatus = E1.B_2.n("phone mic: headset mic failed ", " times on this connection", mic.getId() == HeadsetAudio.lastDeviceId ? HeadsetAudio.micFailCount : 0);
            }
            HeadsetAudio.micStatus = micStatus;
            // With the phone mic, the recorder opens at once in its tone-opened mode and its
            // checks count from now.
            scheduleTalkTimeout(talk, source, 0L);
            return;
        }
        // A start tone (1000 and 120) plays before the phone recorder opens; that recorder is
        // opened with speakNow already true.
        TonePlayer.play$default(TonePlayer.INSTANCE, ViewHelpers.singletonListOf(new k1.a_2(1000, 120)), 6);
        startRecording(talk, source, false);
    }

    public static void releaseTalk(final String source) {
        AppLog.instance.log(source, "up");
        final TalkSession talk = currentTalk;
        // A second release for the same talk does nothing, so talk.released makes this idempotent.
        if (talk == null || talk.released) {
            return;
        }
        talk.released = true;
        talk.timing.releaseAt = SystemClock.elapsedRealtime();
        vibrate(new long[]{0L, 15L});
        notifyStateChanged();
        // With no recorder yet, marking the talk released is all that is done.
        if (talk.recorder == null) {
            return;
        }
        // The end runs 250 ms later as talk check kind 4, after the released mark.
        engineHandler.postDelayed(new StateTask(talk, 4), 250L);
    }

    public static boolean postBatch(final String text, final String time, final List messageIds) {
        // Returns whether the receipt task could be posted to the engine thread.
        return engineHandler.post(new ReceiptSender(messageIds, text, time, 0));
    }

    public static void reconnectIfOffline(final String reason) {
        // Nothing happens while disabled, while already connected or without a stored token.
        if (enabled && !connected) {
            final String token = HeadsetAudio.prefs.getString("token", null);
            if (token != null) {
                // A reconnect by the user starts the backoff again at 1 s.
                reconnectDelayMs = 1000L;
                // An attempt younger than 10 s is left running; an older one, or none, is closed
                // and replaced.
                if (socket == null || SystemClock.elapsedRealtime() - connectStartedAt >= 10000L) {
                    NetLog.instance.log(reason.concat(" while offline: connecting now"));
                    final R1.f old = socket;
                    if (old != null) {
                        old.a();
                    }
                    socket = null;
                    // A 30 s network wake lock keeps the CPU up while the new connection is made.
                    holdNetLock(30000L);
                    lastReconnectAt = SystemClock.elapsedRealtime();
                    connect();
                }
            }
        }
    }

    public static void abortTalk(final String source) {
        // Screen and key starts only play the error tone; only headset starts need their route
        // reset.
        if (!source.equals("headset")) {
            TonePlayer.INSTANCE.playError();
            return;
        }
        HeadsetAudio.lastEndStatus = "refused: not_sent via media";
        AppLog.instance.log("headset", "end ".concat(HeadsetAudio.lastEndStatus));
        // The route is reset to media with a NOT_SENT status, so the headset shows that nothing
        // was sent.
        HeadsetAudio.setAudioRoute(appContext, SendState.NOT_SENT, AudioStreamMode.MEDIA, null, null, 24);
    }

    public static void releaseIdleResources() {
        // The headset mic or its link is closed only when no talk runs, no receive is pending, and
        // no mic switch is under way.
        if (currentTalk == null && pendingReceives == 0 && (HeadsetAudio.headsetMicOpen || HeadsetAudio.scoActive) && !HeadsetAudio.micPending) {
            AppExecutors.mainHandler.post(new ActionRunnable(28));
        }
        // Headset focus is given back on the same terms, even when a stored record still plays.
        if (currentTalk == null && pendingReceives == 0 && headsetFocusRequest != null) {
            abandonHeadsetFocus();
        }
        // The playback focus and talk wake lock stay held while any talk, live session, record or
        // floor-queue playback goes on.
        if (currentTalk != null || !pendingSessions.isEmpty() || recording != null || !PttFloorQueue.isIdle()) {
            return;
        }
        final AudioFocusRequest audioFocusRequest = activeFocusRequest;
        if (audioFocusRequest != null) {
            appContext.getSystemService(AudioManager.class).abandonAudioFocusRequest(audioFocusRequest);
            activeFocusRequest = null;
        }
        final PowerManager.WakeLock wakeLock = talkWakeLock;
        // The lock is not reference counted, so one release drops it however often
        // acquireTalkLocks re-armed it.
        if (wakeLock != null && wakeLock.isHeld()) {
            final PowerManager.WakeLock talkWakeLock2 = talkWakeLock;
            if (talkWakeLock2 != null) {
                talkWakeLock2.release();
            }
        }
    }

    public static void releaseNetLock() {
        final PowerManager.WakeLock netWakeLock2 = netWakeLock;
        // Released only if held, since releasing a lock that is not held throws.
        if (netWakeLock2 != null && netWakeLock2.isHeld()) {
            final PowerManager.WakeLock wakeLock = netWakeLock;
            if (wakeLock != null) {
                wakeLock.release();
            }
        }
    }

    public static void abandonHeadsetFocus() {
        final AudioFocusRequest request = headsetFocusRequest;
        if (request == null) {
            return;
        }
        // The field is cleared before the system call, so a second call returns early.
        headsetFocusRequest = null;
        final AudioManager am = appContext.getSystemService(AudioManager.class);
        if (am != null) {
            am.abandonAudioFocusRequest(request);
        }
    }

    public static void playWhenIdle(final MsgItem message, final int attempts) {
        // Plays only when no talk, no busy conversation, no record and no queued record remain.
        if (!isBusy() && busyConvs.isEmpty() && talkId == 0L && pendingPlays.isEmpty()) {
            HistoryStore.playMessage(message, null);
            return;
        }
        // The retry passes attempts on to the task posted 2 s later; at 30 or more the message is
        // dropped.
        if (attempts < 30) {
            engineHandler.postDelayed(new LinkTask(message, attempts, 1), 2000L);
        }
    }

    public static void sendJson(final JSONObject message) {
        final R1.f handle = socket;
        if (handle != null) {
            handle.i(message.toString());
        }
    }

    public static void finishTalk(final TalkSession talk) {
        try {
            // Frames still queued mean the pump has not caught up; endPending makes pumpFrames
            // call this again once the queue is empty.
            if (!talk.frames.isEmpty()) {
                talk.endPending = true;
                return;
            }
            // Audio is 16 kHz, so for example 24000 samples give 1500 ms.
            final long durationMs = talk.sampleCount * 1000 / 16000;
            final MicRecorder recorder = talk.recorder;
            // Without a recorder the speech time counts as unlimited, so the 150 ms speech test
            // never discards it.
            final long speechMs = recorder != null ? recorder.lastEventTime : Long.MAX_VALUE;
            final boolean discard;
            if (talk.viaHeadset) {
                final MicRecorder current = talk.recorder;
                final Boolean stopped = current != null ? current.pendingStop : null;
                // A headset talk is dropped when cancelled, when the recorder's pendingStop is
                // false, or when speech lasted under 150 ms, whatever the length.
                discard = talk.cancelled || Objects.equals(stopped, Boolean.FALSE) || speechMs < 150L;
            } else {
                // A phone talk is dropped only when both short (under 1500 ms) and nearly silent
                // (under 150 ms of speech), so a long held press is kept.
                discard = durationMs < 1500L && speechMs < 150L;
            }
            if (discard) {
                Log.i("PTT", "talk discarded: " + durationMs + " ms, " + speechMs + " ms at speech level" + (talk.cancelled ? ", cancelled" : ""));
                // The server still gets talk_end, with discard true, so it can close its side of
                // the talk.
                sendJson(new JSONObject().put("t", "talk_end").put("dur", durationMs).put("discard", true));
                currentTalk = null;
                talkState = CallState2.IDLE;
                if (talk.viaHeadset) {
                    finishRecording(talk, false);
                }
                showHint(NetworkUtil.formatTemplate("ptt.nothing_said"));
                engineHandler.postDelayed(new ActionRunnable(11), 500L);
                notifyStateChanged();
                return;
            }
            sendJson(new JSONObject().put("t", "talk_end").put("dur", durationMs));
            if (!talk.transcript.isEmpty()) {
                // A transcript is kept under the session key with its timing; with none, the
                // speech model is unloaded.
                finishedTalks.put(talk.sessionKey, new TimedItems(l1.i_2.F0(talk.transcript), talk.timing));
            } else {
                AsrModelManager.unload();
            }
            currentTalk = null;
            talkState = CallState2.IDLE;
            if (talk.frameCount > 0) {
                HeadsetAudio.INSTANCE.countDaily("tx");
            }
            // Headset talks end through finishRecording; phone talks with at least one frame sent
            // get an end tone (620 and 120).
            if (talk.viaHeadset) {
                finishRecording(talk, true);
            } else if (talk.frameCount > 0) {
                TonePlayer.play$default(TonePlayer.INSTANCE, ViewHelpers.singletonListOf(new k1.a_2(620, 120)), 6);
            }
            Log.i("PTT", "talk end frames=" + talk.frameCount + " samples=" + talk.sampleCount + " mic=" + (talk.headsetMic ? "headset" : "phone"));
            // Engine work (ActionRunnable 12 here, 11 on discard) follows 500 ms later.
            engineHandler.postDelayed(new ActionRunnable(12), 500L);
            notifyStateChanged();
        } catch (Throwable thrown) {
            // JSON put can throw a checked JSONException; sneakyThrow passes it on unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    public static void sendTalkStart(final TalkSession talk) {
        try {
            // While offline, the start is marked pending so it can be sent once the link is up.
            if (!connected) {
                talk.startPending = true;
                return;
            }
            talk.startPending = false;
            // The declared format, 16000 Hz in 20 ms Opus frames, matches the sample rate
            // finishTalk divides by and the 20 ms step pumpFrames paces with.
            final JSONObject obj = new JSONObject().put("t", "talk_start").put("to", talk.convId).put("mid", talk.messageId).put("sr", 16000).put("fms", 20).put("codec", "opus");
            if (talk.wantsAck) {
                obj.put("ack", true);
            }
            sendJson(obj);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void setTargetConversation(final Target target) {
        targetConv = target;
        // Clearing the target writes null for both keys.
        final String targetJson = target != null ? target.conv : null;
        E1.B_2.t(HeadsetAudio.prefs, "target_conv", targetJson);
        final String targetName = target != null ? target.name : null;
        E1.B_2.t(HeadsetAudio.prefs, "target_name", targetName);
        if (target != null) {
            final Collection entries = pendingRecords.entrySet();
            // pendingRecords entries chosen by a predicate built from the new target are dropped.
            entries.removeIf(new PredicateAdapter(new CallbackRouter(9, target), 0));
        }
        notifyStateChanged();
    }

    public static void stopRecording() {
        final PendingTask timer = recording;
        // A task is marked cancelled only once, and the floor queue is told to stop only when the
        // task has not finished by itself.
        if (timer != null && !timer.cancelled) {
            timer.cancelled = true;
            Log.i("PTT", "rec play id=" + timer.id + " n=" + timer.index + " stop");
            if (!timer.finished) {
                PttFloorQueue.stop(timer.state);
            }
        }
        // Both are reset even when nothing was playing, so talkId 0 always means no record.
        recording = null;
        talkId = 0L;
    }

    // Volume direction of the talk key: -1 when it is volume down, else 1.
    public static int volumeKeyCode() {
        // Key code 25 is volume down, and it is also the default when none is stored.
        if (HeadsetAudio.prefs.getInt("ptt_key", 25) == 25) {
            return -1;
        }
        return 1;
    }

    public static void cancelTalk() {
        final TalkSession talk = currentTalk;
        if (talk != null) {
            final MicRecorder rec = talk.recorder;
            // Stopping the recorder flag first keeps it from sending more audio for a talk that is
            // no longer current.
            if (rec != null) rec.recording = false;
        }
        currentTalk = null;
        talkState = CallState2.IDLE;
        // Phone talks need no more; only headset talks must give back their route.
        if (talk == null || !talk.viaHeadset) return;
        // While enabled, the headset route is handed back through finishRecording with no focus;
        // when disabled, the focus goes and the final step runs on the main thread.
        if (enabled) {
            finishRecording(talk, false);
            return;
        }
        abandonHeadsetFocus();
        final Context appCtx = appContext.getApplicationContext();
        final ThunkCallable state = new ThunkCallable(8, appCtx);
        // On the main thread the step runs at once; from elsewhere it is posted to the main
        // handler.
        if (Objects.equals(Looper.myLooper(), Looper.getMainLooper())) {
            state.a();
            return;
        }
        AppExecutors.mainHandler.post(new TaskRunner2(0, state));
    }

    public static void pressTalkKey(final String source) {
        // One press at a time: a new press is ignored while a tap is pending or a hold still
        // awaits release.
        if (keyTapTask == null && !releasePending) {
            AppLog.instance.log(source, "press");
            // A press while offline starts connecting at once, so the link may be up by the time
            // the hold turns into a talk.
            reconnectIfOffline("talk key");
            final TaskRunnable task = keyTapTask = new TaskRunnable(source, 3);
            // If the key is still down after 300 ms the task runs; a release before then removes
            // it and counts as a tap.
            engineHandler.postDelayed(task, 300L);
        }
    }

    public static final void onSocketClosed(final String why, final boolean rejected) {
        // A second close for the same link returns here, since the first one already cleared both
        // fields.
        if (socket == null && !connected) return;
        socket = null;
        connected = false;
        if (offlineSince == 0L) offlineSince = SystemClock.elapsedRealtime();
        if (lastReconnectAt == 0L) lastReconnectAt = offlineSince;
        NetLog.instance.log("offline: " + why);
        final long pingAt = pingSentAt;
        // A drop within 12 s of an announced ping suggests the network cuts idle links, so a
        // shorter heartbeat is learned.
        if (pingAt > 0L && offlineSince - pingAt < 12000L) learnHeartbeat();

        TalkSession pending = currentTalk;
        // Only a talk still requesting its start, with the engine enabled and the link not
        // rejected, waits for the reconnect; any other talk is cancelled.
        if (pending == null || pending.state != CallState2.REQUESTING || !enabled || rejected) pending = null;
        if (pending != null) {
            pending.startPending = true;
            if (!pending.offlineTimeoutSet) {
                pending.offlineTimeoutSet = true;
                engineHandler.postDelayed(new StateTask(pending, 5), 8000L);
            }
        } else {
            cancelTalk();
        }

        // Texts queued while the link was up are sent over plain requests instead.
        for (final Object item : queuedTexts.entrySet()) {
            final Map.Entry entry = (Map.Entry) item;
            final long convId = ((Number) entry.getKey()).longValue();
            final String text = (String) entry.getValue();
            final PostOnSuccess postOnSuccess = new PostOnSuccess(convId);
            // Entries for which D1.h_2.K0 is true are not sent.
            if (D1.h_2.K0(text)) continue;
            AppExecutors.runAsync(new ApiRequest2(convId, text, 4), new CallbackRouter(13, postOnSuccess));
        }
        // The map is cleared after the loop, so each queued text goes out once, by request.
        queuedTexts.clear();
        // Live sessions are ended and the busy and mute maps emptied, since the server will send
        // them again after reconnecting.
        clearSessions();
        notifyStateChanged();
        // A rejected link means the session is over: the engine is disabled and the keep-alive
        // alarm for KeepAliveReceiver is cancelled, so nothing reconnects.
        if (rejected) {
            showHint(NetworkUtil.formatTemplate("session.expired"));
            enabled = false;
            final Context ctx = appContext;
            try {
                final AlarmManager alarm = ctx.getSystemService(AlarmManager.class);
                if (alarm != null) {
                    final PendingIntent broadcast = PendingIntent.getBroadcast(ctx, 3, new Intent(ctx, KeepAliveReceiver.class), 201326592);
                    alarm.cancel(broadcast);
                }
            } catch (Throwable ignored) { }
        } else if (enabled) {
            holdNetLock(120000L);
            // Reconnect delays run 1, 2, 4 and 8 s, then stay at 15 s, while a 2 min network lock
            // and a 60 s keep-alive alarm cover the wait.
            engineHandler.postDelayed(new ActionRunnable(9), reconnectDelayMs);
            reconnectDelayMs = Math.min(reconnectDelayMs * 2, 15000L);
            AudioUtil.scheduleKeepAlive(60000L, appContext);
        }
    }

    public static void releaseTalkKey(final String source) {
        final TaskRunnable tapTask = keyTapTask;
        // A pending tap task means the key went up within 300 ms: the task is removed and the
        // press handled as a tap.
        if (tapTask != null) {
            engineHandler.removeCallbacks(tapTask);
            keyTapTask = null;
            // A tap on volume up sends a confirmation when one can be sent; otherwise the tap just
            // changes the volume in the key's direction.
            if (AckManager.shouldNotify(source.equals("activity")) && volumeKeyCode() > 0) {
                AppLog.instance.log(source, "tap: confirm");
                AckManager.postAckHow("key");
                return;
            }
            AppLog.instance.log(source, "tap: volume");
            adjustVolume(volumeKeyCode());
            return;
        }
        // With no tap pending and no hold waiting, a release does nothing.
        if (!releasePending) {
            return;
        }
        releasePending = false;
        releaseTalk(source);
    }

    public static final void onNetworkChanged(final boolean available) {
        if (!available) return;
        final LoginResult state = NetworkMonitor.state;
        // The login state name is logged in lower case with underscores turned to spaces, for
        // example OK becomes "ok".
        final String lower = state.name().toLowerCase(Locale.ROOT);
        final String readable = lower.replace('_', ' ');
        NetLog.instance.log("phone network: ".concat(readable));
        // Only when the login state is OK is engine work posted; other states are just logged and
        // shown.
        if (state == LoginResult.OK) engineHandler.post(new ActionRunnable(25));
        notifyStateChanged();
    }

    public static void showHint(final String hint) {
        AppExecutors.mainHandler.post(new TaskRunnable(hint, 2));
    }

    public static final void postTask(final int priority, final app.functional.Action task) {
        // The task and its priority run on the engine thread, in posting order.
        engineHandler.post(new LinkTask(priority, task, 3));
    }

    public static void playChunks(final long token, final String url, final TimedItems cacheList) {
        final List chunks = cacheList.items;
        int totalSamples = 0;
        final Iterator iterator = chunks.iterator();
        while (iterator.hasNext()) totalSamples += ((short[]) iterator.next()).length;
        final short[] samples = new short[totalSamples];
        int offset = 0;
        for (final Object item : chunks) {
            final short[] chunk = (short[]) item;
            // Each chunk goes at the running offset, for example chunks of 320 and 160 samples
            // fill 0 to 319 and 320 to 479.
            l1.h_2.Y(chunk, samples, offset);
            offset += chunk.length;
        }
        final PressTiming timing = cacheList.times;
        // The joined audio is transcribed at 16 kHz, carrying the talk timing together with the
        // token and url.
        AsrModelManager.transcribe(samples, 16000, new ResultSink(6, timing), new DownloadCallback(timing, token, url));
    }

    public static void onVolumeUp(final String source) {
        // While a volume-up hold is open, more presses change the volume, but only once the
        // confirm task has been handled.
        if (volumeHoldSince != 0L) {
            if (volumeConfirmTask == null) adjustVolume(1);
            return;
        }
        // The first press opens a 600 ms window; a tap confirmed in onVolumeTapConfirm before it
        // closes sends a confirmation instead of changing the volume.
        volumeHoldSince = SystemClock.elapsedRealtime();
        AppLog.instance.log(source, "volume up (confirm?)");
        final TaskRunnable task = volumeConfirmTask = new TaskRunnable(source, 1);
        engineHandler.postDelayed(task, 600L);
    }

    public static void vibrate(final long[] timings) {
        try {
            final Vibrator vibrator = appContext.getSystemService(Vibrator.class);
            // Repeat -1 plays the pattern once; any failure, such as no vibrator permission, is
            // ignored.
            if (vibrator != null) vibrator.vibrate(VibrationEffect.createWaveform(timings, -1));
        } catch (Throwable ignored) { }
    }

    public static void onVolumeTapConfirm(final String source) {
        // Both the hold and the task must be present; the hold time is cleared first, so a second
        // call returns early.
        if (volumeHoldSince == 0L) return;
        volumeHoldSince = 0L;
        final TaskRunnable task = volumeConfirmTask;
        if (task == null) return;
        engineHandler.removeCallbacks(task);
        volumeConfirmTask = null;
        AppLog.instance.log(source, "tap: confirm");
        AckManager.postAckHow("key");
    }

    public static void warnIfMediaMuted() {
        final AudioManager audioManager = appContext.getSystemService(AudioManager.class);
        // Stream 3 is the music stream that voice plays on; at volume 0 a hint warns the user that
        // nothing will be heard.
        if (audioManager != null && audioManager.getStreamVolume(3) == 0) {
            showHint(NetworkUtil.formatTemplate("ptt.media_muted"));
        }
    }

    public static void acquireTalkLocks() {
        if (talkWakeLock == null) {
            final PowerManager powerManager = appContext.getSystemService(PowerManager.class);
            // A partial wake lock, created once and not reference counted.
            final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(1, "ptt:active");
            wakeLock.setReferenceCounted(false);
            talkWakeLock = wakeLock;
        }
        final PowerManager.WakeLock wakeLock = talkWakeLock;
        if (wakeLock != null) {
            // Each call re-arms the 75 s timeout, so the lock ends by itself if nobody releases
            // it.
            wakeLock.acquire(75000L);
        }
        // Playback focus is asked for only once and kept until releaseIdleResources gives it back;
        // a denial is logged.
        if (activeFocusRequest == null) {
            final AudioManager audioManager = appContext.getSystemService(AudioManager.class);
            final AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(3).setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(1).build()).setOnAudioFocusChangeListener(new FocusListener(0)).build();
            final int result = audioManager.requestAudioFocus(focusRequest);
            if (result == 1) {
                activeFocusRequest = focusRequest;
            } else {
                Log.w("PTT", "audio focus denied " + result);
            }
        }
    }

    public static void adjustVolume(final int direction) {
        final AudioManager audioManager = appContext.getSystemService(AudioManager.class);
        if (audioManager != null) {
            // In a call or communication mode the voice-call stream (0) is changed, otherwise the
            // music stream (3).
            final int stream = audioManager.getMode() == 2 ? 0 : (audioManager.getMode() == 3 ? 0 : 3);
            audioManager.adjustStreamVolume(stream, direction > 0 ? 1 : -1, 1);
            final PttService service = PttService.instance;
            if (service != null) {
                // The service is told on the main thread so it can refresh after the change.
                AppExecutors.mainHandler.post(new PttServiceRunnable(service, 0));
            }
        }
    }

    public static void handleAckSetting(final JSONObject message) {
        // The stored value is written only when the server sends an ack flag that differs from it,
        // so an unchanged flag causes no write and no refresh.
        if (message.has("ack") && message.optBoolean("ack") != HeadsetAudio.prefs.getBoolean("ack_on", true)) {
            HeadsetAudio.prefs.edit().putBoolean("ack_on", message.optBoolean("ack")).apply();
            AppExecutors.mainHandler.post(new ActionRunnable(2));
        }
    }

    public static boolean startRecording(final TalkSession talk, final String source, final boolean openedByTone) {
        final boolean liveAsr = AsrModelManager.isAvailable() && HeadsetAudio.prefs.getBoolean("asr_auto", true);
        // A tone-opened recorder gets 0 and a phone-started one 120; the speech-recognition
        // callback is passed only when live recognition is on.
        final MicRecorder recorder = new MicRecorder(new EventPoster(talk, 1), new ActionHandler2(23), new EventPoster(talk, 2), openedByTone ? 0 : 120, liveAsr ? new EventPoster(talk, 3) : null, new EventPoster(talk, 4), openedByTone);
        // A tone-opened talk waits for announceTalkStart before speakNow becomes true.
        talk.speakNow = !openedByTone;
        talk.recorder = recorder;
        final boolean opened = recorder.open();
        // A failed open undoes the talk fully: the state goes back to idle, the headset route is
        // handed back and the locks are given up.
        if (!opened) {
            currentTalk = null;
            talkState = CallState2.IDLE;
            showHint(NetworkUtil.formatTemplate("ptt.mic_fail"));
            if (talk.viaHeadset) finishRecording(talk, false);
            releaseIdleResources();
            notifyStateChanged();
            return false;
        }
        // talk_start goes out only after the mic opened, or is marked pending while offline.
        sendTalkStart(talk);
        Log.i("PTT", "talk recording via=" + source + " mic=" + (talk.headsetMic ? "headset" : "phone"));
        // Talk check kind 6 is posted for 60 s after recording starts.
        engineHandler.postDelayed(new StateTask(talk, 6), 60000L);
        notifyStateChanged();
        return true;
    }

    public static void reserveDuration(final long ms) {
        final long key = HeadsetAudio.getMyId();
        // Only a larger value replaces the account's stored maximum.
        if (ms > HeadsetAudio.getLastTime(key)) {
            HeadsetAudio.saveLastTime(key, ms);
        }
    }

    public static void cancelRecording(final TalkSession talk, final String why) {
        // Only the current, unreleased talk can be cancelled.
        if (currentTalk != talk || talk.released) return;
        Log.i("PTT", "talk cancelled: ".concat(why));
        talk.cancelled = true;
        // Before the recorder exists the talk is only marked released; with a recorder it ends
        // through releaseTalk, whose finishTalk sees cancelled.
        if (talk.recorder == null) {
            talk.released = true;
            notifyStateChanged();
            return;
        }
        releaseTalk("headset");
    }

    public static void catchUpMessages(final ArrayList missed) {
        final MsgItem newest = (MsgItem) l1.i_2.y0(missed);
        // Called with a non-empty list; the notification below is posted only while the app is in
        // the background.
        Log.i("PTT", "catch-up: " + missed.size() + " assistant message(s) from while offline");
        if (!inForeground) {
            final String convId = newest.convId;
            final String label = NameLookup.lookupLabel(newest.fromUid, newest.name);
            final String body;
            if (missed.size() == 1) {
                body = newest.text;
            } else {
                // With several messages the body is the count line, a newline, then the text.
                body = E1.B_2.o(NetworkUtil.formatTemplate("catchup.notif", new k1.a_2("n", Integer.valueOf(missed.size()))), "\n", newest.text);
            }
            AppUtils.showNewTextNotification(appContext, convId, label, body);
        }
        final String ttsMode = HeadsetAudio.prefs.getString("tts_mode", "screen_off");
        // A missing mode counts as screen_off; only "never" skips reading.
        if ((ttsMode != null ? ttsMode : "screen_off").equals("never")) {
            return;
        }
        // The last three messages are read out, joined by an ideographic full stop.
        final String heard = l1.i_2.w0(l1.i_2.D0(missed, 3), "\u3002", null, new ActionHandler2(20), 30);
        final String intro;
        // The spoken count intro is added only for more than one message.
        if (missed.size() > 1) {
            intro = NetworkUtil.formatTemplate("catchup.intro", new k1.a_2("n", Integer.valueOf(missed.size())));
        } else {
            intro = "";
        }
        // A copy of the message is read out with the intro and the joined texts as its text, once
        // playback is idle.
        final MsgItem catchupIntro = MsgItem.copy$default(newest, null, E1.B_2.m(intro, heard), null, 536345599);
        playWhenIdle(catchupIntro, 0);
    }

    public static void pingLink(final String reason, final boolean announce) throws JSONException {
        final long startedAt = SystemClock.elapsedRealtime();
        if (announce) {
            NetLog.instance.log(reason + ", checking the link");
        }
        // The 17 s network lock covers the 12 s check that follows.
        holdNetLock(17000L);
        lastPingAt = startedAt;
        if (announce) {
            // Only announced pings set pingSentAt, so only they can lead to a learned heartbeat.
            pingSentAt = startedAt;
        }
        final JSONObject obj = new JSONObject().put("t", "ping");
        sendJson(obj);
        final int attempt = connectAttempt;
        // The check posted for 12 s later carries the attempt number from now, together with the
        // reason.
        engineHandler.postDelayed(new LinkTask(attempt, reason, 2), 12000L);
    }

    // Opens the web socket when the engine is enabled and a token is stored.
    public static void connect() {
        try {
            // A second call while a socket exists does nothing.
            if (!enabled || socket != null) return;
            final SharedPreferences prefs = HeadsetAudio.prefs;
            final String token = prefs.getString("token", null);
            if (token == null) return;
            final String server = prefs.getString("server", "https://ptt-test.example");
            String base = D1.h_2.a1(server, '/');
            final int index = D1.h_2.I0(base, "http", 0, false, 2);
            if (index >= 0) {
                final int end = 4 + index;
                if (end < index) {
                    throw new IndexOutOfBoundsException("End index (" + end + ") is less than start index (" + index + ").");
                }
                base = new StringBuilder().append(base, 0, index).append((CharSequence) "ws").append(base, end, base.length()).toString();
            }
            final String encodedToken = URLEncoder.encode(token, "UTF-8");
            final String appVersion = URLEncoder.encode("0.4.720-test", "UTF-8");
            final String encodedDev = URLEncoder.encode(DevBridge.getDeviceInfo(), "UTF-8");
            final String countryCode = CountryInfo.networkCountry(appContext);
            // The country parameter is left out when no network country is known.
            final String country = countryCode.length() == 0 ? "" : E1.B_2.u("&cc=", URLEncoder.encode(countryCode, "UTF-8"));

            final String network = AudioUtil.networkName(appContext);
            currentNet = network;

            // A heartbeat learned for this network is used until it expires.
            final String learned = prefs.getString("hb_learned_".concat(network), null);
            LearnedHeartbeat learnedHeartbeat = null;
            if (learned != null) {
                final List parts = D1.h_2.R0(learned, new String[]{","}, 6);
                final String secondsText = (String) l1.i_2.u0(parts, 0);
                final Integer seconds = secondsText != null ? D1.o_2.w0(secondsText) : null;
                if (seconds != null) {
                    final String expiresText = (String) l1.i_2.u0(parts, 1);
                    final Long expires = expiresText != null ? D1.o_2.x0(expiresText) : null;
                    if (expires != null) {
                        learnedHeartbeat = new LearnedHeartbeat(seconds, expires);
                    }
                }
            }
            final long now = System.currentTimeMillis();
            // An unexpired learned value is sent; otherwise 170 s is asked for.
            final int heartbeat = learnedHeartbeat != null && now < learnedHeartbeat.expiresAt ? learnedHeartbeat.seconds : 170;
            final String hbParam = "&hb=" + heartbeat + "&net=" + URLEncoder.encode(network, "UTF-8");
            final String url = base + "/ws?token=" + encodedToken + "&v=" + appVersion + "&caps=file,announce&dev=" + encodedDev + country + hbParam;

            // The attempt number is passed to the callbacks, so events from an older socket can be
            // told apart.
            final int attempt = ++connectAttempt;
            // Zeroed until the server agrees an interval, so no keep-alive alarm or heartbeat
            // learning runs meanwhile.
            heartbeatSeconds = 0;
            pingSentAt = 0L;
            connectStartedAt = SystemClock.elapsedRealtime();
            NetLog.instance.log("connecting");
            final E1.x_2 request;
            try {
                final E.f builder = new E.f();
                builder.d(url);
                request = builder.a();
            } catch (IllegalArgumentException e) {
                Log.w("PTT", "bad server url", e);
                showHint(NetworkUtil.formatTemplate("net.failed"));
                return;
            }
            socket = ((E1.v_2) ApiClient.lazyBody.a()).b(request, new SocketCallbacks(attempt));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Sends queued 20 ms frames, keeping at most 45 frames ahead of real time.
    public static void pumpFrames(final TalkSession talk) {
        if (currentTalk != talk || talk.state != CallState2.TALKING) {
            return;
        }
        // Frames allowed now are the 20 ms slots since sending began plus 45, minus those sent;
        // for example 1000 ms in with 60 sent gives 50 + 45 - 60 = 35.
        final long count = (SystemClock.elapsedRealtime() - talk.sendStartAt) / 20 + 45 - talk.framesSent;
        long sent = 0L;
        l1.g frames;
        while (true) {
            frames = talk.frames;
            if (sent >= count || frames.isEmpty()) break;
            final R1.f handle = socket;
            if (handle != null) {
                // Each frame is removed and counted as sent even with no socket, so the pacing
                // stays in step.
                handle.h(2, B0.e_2.r((byte[]) frames.removeFirst()));
            }
            talk.framesSent++;
            sent += 1L;
        }
        if (!frames.isEmpty()) {
            // Frames left mean the budget ran out; only one retry 20 ms later is scheduled at a
            // time.
            if (!talk.pumpScheduled) {
                talk.pumpScheduled = true;
                engineHandler.postDelayed(new StateTask(talk, 0), 20L);
            }
            return;
        }
        // Once the queue is empty, an end that was put off is completed.
        if (talk.endPending) finishTalk(talk);
    }

    public static void notifyMessage(final MsgItem message) {
        AppExecutors.mainHandler.post(new ListenerNotifier(message, 4));
    }

    public static void clearSessions() {
        final HashMap sessions = pendingSessions;
        for (final Object session : sessions.values()) {
            // Each session ends as not ok before the map is cleared.
            finishSession((RoomSession) session, false);
        }
        sessions.clear();
        busyConvs.clear();
        mutedUntil.clear();
    }

    public static void finishSession(final RoomSession session, final boolean ok) {
        final OpusDecoder decoder = session.listener;
        final AudioPlayer player = session.callback;
        // The decoder and player are taken off the session first, so nothing else uses them while
        // they are closed on the io executor.
        session.listener = null;
        session.callback = null;
        AppExecutors.ioExecutor.execute(new LinkSetupRunnable(player, decoder, ok, session));
    }

    public static Target loadPinnedConv() {
        final String convId = HeadsetAudio.prefs.getString("pin_conv", null);
        if (convId == null) return null;
        final String storedName = HeadsetAudio.prefs.getString("pin_name", null);
        // A missing name becomes the empty string; a missing id means no pin.
        final String name = storedName == null ? "" : storedName;
        return new Target(convId, name);
    }

    // When the link dies soon after a ping, learns a shorter heartbeat for this network.
    public static void learnHeartbeat() {
        final int beat = heartbeatSeconds;
        // The ping mark is cleared first, so each ping can lead to at most one learning step.
        pingSentAt = 0L;
        if (beat <= 0) return;
        final String netAtConnect = currentNet;
        final String netNow = AudioUtil.networkName(appContext);
        final Context context = appContext;
        Object result;
        try {
            result = context.getSystemService(PowerManager.class).isIgnoringBatteryOptimizations(context.getPackageName());
        } catch (Throwable e) {
            result = new k1.b_2(e);
        }
        // A failure reading the battery setting counts as not exempt.
        final boolean isWhitelisted = (Boolean) (result instanceof k1.b_2 ? Boolean.FALSE : result);
        // Only learned when the phone is exempt from battery optimization and still on the network
        // it connected on; otherwise the drop may not be the network's doing.
        if (isWhitelisted && netAtConnect.equals(netNow)) {
            final String net = currentNet;
            final long now = System.currentTimeMillis();
            // Two thirds of the beat, rounded down to 10 s, at least 60: for example 170 gives
            // 113, then 110.
            final int learnedHeartbeat = Math.max(60, beat * 2 / 3 / 10 * 10);
            // 604800000 ms is seven days, after which connect goes back to asking for 170 s.
            final long expires = now + 604800000L;
            HeadsetAudio.prefs.edit().putString("hb_learned_".concat(net), learnedHeartbeat + "," + expires).apply();
            NetLog.instance.log("heartbeat: the link died within " + beat + " s on " + net + ", asking for every " + learnedHeartbeat + " s there this week");
        } else {
            NetLog.instance.log("heartbeat: link died on " + currentNet + " (network changed or the system held the App back: nothing learned)");
        }
    }

    public static void finishRecording(final TalkSession talk, final boolean hadFocus) {
        // Counted here so releaseIdleResources keeps the headset mic until the handback is done.
        pendingReceives++;
        final x1.h_2 state = new x1.h_2();
        final TaskRunner timeout = new TaskRunner(10, state);
        // The timeout task is posted for 4 s later, before the handback starts.
        engineHandler.postDelayed(timeout, 4000L);
        final TalkTask task = new TalkTask(1, talk, timeout, hadFocus);
        // After a lost link the handback waits 400 ms; otherwise it runs at once on the caller's
        // thread.
        if (talk.endReason == LinkEvent.LINK_LOST) {
            engineHandler.postDelayed(task, 400L);
            return;
        }
        task.run();
    }

    public static void onKeyEvent(final long time, final String source, final boolean isDown) {
        final long now = SystemClock.elapsedRealtime();
        final TalkSession working = currentTalk;
        final CallState state;
        // The talk's phase: none, released, recorder not open, waiting for its start signal, or
        // speaking.
        if (working == null) {
            state = CallState.IDLE;
        } else if (working.released) {
            state = CallState.ENDING;
        } else if (working.recorder == null) {
            state = CallState.OPENING;
        } else if (!working.speakNow) {
            state = CallState.PROMPT;
        } else {
            state = CallState.TALKING;
        }
        if (isDown) {
            // Without a talk, the held time counts as unlimited, so the 400 ms guard never
            // applies.
            final long heldFor = working != null ? now - working.timing.pressAt : Long.MAX_VALUE;
            TouchPhase action = TouchPhase.CANCEL;
            final int stateOrdinal = state.ordinal();
            // State ordinal 0 starts a talk; ordinal 4, or a second press within 400 ms of the
            // talk's press, is ignored; a talk already speaking is ended; any other state is
            // cancelled.
            if (stateOrdinal == 0) {
                action = TouchPhase.START;
            } else if (stateOrdinal == 4 || heldFor < 400L) {
                action = TouchPhase.IGNORE;
            } else if (state == CallState.TALKING) {
                action = TouchPhase.END;
            }
            final String stateName = state.name().toLowerCase(Locale.ROOT);
            final String actionName = action.name().toLowerCase(Locale.ROOT);
            AppLog.instance.log("headset", source + " press (" + stateName + "): " + actionName);
            final int actionOrdinal = action.ordinal();
            // Action ordinal 0 starts, 1 releases, 2 cancels and 3 does nothing; any other value
            // throws.
            if (actionOrdinal == 0) {
                pressStartedAt = time;
                startTalk("headset");
                // When startTalk refused, no talk exists, so the press time is cleared as well.
                if ((pendingPress = currentTalk) == null) {
                    pressStartedAt = 0L;
                }
            } else if (actionOrdinal == 1) {
                pressStartedAt = 0L;
                if (working != null && currentTalk == working && !working.released) {
                    working.endReason = LinkEvent.KEY;
                    releaseTalk("headset");
                }
            } else if (actionOrdinal == 2) {
                pressStartedAt = 0L;
                if (working != null) {
                    cancelRecording(working, "tapped again before the start sound");
                }
            } else if (actionOrdinal != 3) {
                throw new androidx.fragment.app.p_2();
            }
            return;
        }
        final long pressAt = pressStartedAt;
        final TalkSession startedFor = pendingPress;
        pressStartedAt = 0L;
        pendingPress = null;
        // The release counts only for the talk that this press started.
        if (pressAt == 0L || working == null || working != startedFor) {
            return;
        }
        final long heldMs = time - pressAt;
        // 400 ms or more is a hold: for example down at 1000 and up at 1300 is a tap.
        final PressType kind = heldMs >= 400L ? PressType.HOLD : PressType.TAP;
        if (source.equals("key")) {
            // Only the media key's press kind is saved.
            NetworkUtil.saveHoldState(appContext, kind);
        }
        TouchPhase action = TouchPhase.IGNORE;
        // A tap changes nothing here; a hold ends a speaking talk and cancels one not yet
        // speaking.
        if (kind != PressType.TAP) {
            if (state == CallState.TALKING) {
                action = TouchPhase.END;
            } else if (state == CallState.OPENING || state == CallState.PROMPT) {
                action = TouchPhase.CANCEL;
            }
        }
        final String kindName = kind.name().toLowerCase(Locale.ROOT);
        final String actionName = action.name().toLowerCase(Locale.ROOT);
        AppLog.instance.log("headset", source + " release after " + heldMs + " ms (" + kindName + "): " + actionName);
        final int actionOrdinal = action.ordinal();
        if (actionOrdinal == 1) {
            if (currentTalk == working && !working.released) {
                working.endReason = LinkEvent.RELEASE;
                releaseTalk("headset");
            }
        } else if (actionOrdinal == 2) {
            cancelRecording(working, "let go before the start sound");
        } else if (kind == PressType.TAP && !working.released) {
            // After a tap, a pause in speech sends the talk.
            final MicRecorder recentRecorder = working.recorder;
            // This undoes the hold mode set in announceTalkStart.
            if (recentRecorder != null) recentRecorder.lastSpeechTime = 1800L;
        }
    }

    public static void postNetworkState(final boolean available) {
        engineHandler.post(new FlowWatchTask(0, available));
    }

    public static void holdNetLock(final long timeoutMs) {
        if (netWakeLock == null) {
            final PowerManager powerManager = appContext.getSystemService(PowerManager.class);
            // A partial wake lock, made once and not reference counted, so each call just moves
            // the timeout.
            final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(1, "ptt:net");
            wakeLock.setReferenceCounted(false);
            netWakeLock = wakeLock;
        }
        final PowerManager.WakeLock wakeLock = netWakeLock;
        // A later call with a shorter timeout replaces the running one.
        if (wakeLock != null) wakeLock.acquire(timeoutMs);
    }

    public static void countUsage(final String key) {
        final ConcurrentHashMap counts = usageCounts;
        final Long count = (Long) counts.get(key);
        // A missing key counts from 0, so the first call stores 1.
        counts.put(key, (count != null ? count : 0L) + 1L);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast is unchecked, so a checked exception is thrown as is, and the return type lets
        // callers write throw to end their flow.
        throw (T) thrown;
    }

    // The talk target after the open conversation: the pinned one.
    public static Target findActiveSession() {
        return loadPinnedConv();
    }

    // After a target was renamed: the notification and the listeners show the new name.
    public static void refreshTarget() {
        HeadsetAudio.postStateRefresh();
        notifyStateChanged();
    }

    // The names MainActivity uses (PttSession there) for the members above.
    public static boolean onPttKey(final int keyCode, final String source, final boolean isDown) {
        return handleKeyEvent(keyCode, source, isDown);
    }

    public static void setTalkTarget(final Target target) {
        setTargetConversation(target);
    }
}
