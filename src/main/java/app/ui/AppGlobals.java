/*
 * Exposes PttEngine's state and operations under extra names. Most static methods forward to a
 * single engine method, and the aliased static fields hold the very same objects as the engine
 * fields, so a change made through either name is seen through both. A few fields (onlineSince,
 * flowWatch, lastRxAt, transcriptEnabled) are declared here instead of in the engine.
 */
package app.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import app.net.http.NetworkUtil;

import org.json.JSONObject;

// PttEngine under another name: the engine's state and statics, and the handlers its callers post to.
public class AppGlobals extends PttEngine {
    // Engine work runs in order on the engine thread; mainHandler and uiHandler are the main thread's.
    public static final DialogHandler handler = engineHandler;
    /**
     * mainHandler and uiHandler are one object, AppExecutors.mainHandler, and differ from handler,
     * which is engineHandler.
     */
    public static final DialogHandler mainHandler = AppExecutors.mainHandler;
    public static final DialogHandler uiHandler = AppExecutors.mainHandler;
    /**
     * The same set object as stateListeners. CopyOnWriteArraySet lets a listener be added or
     * removed while the set is being walked.
     */
    public static final CopyOnWriteArraySet listeners = stateListeners;
    // Told when server data changes (contacts, friends, feedback, flows): the set screens join through
    // AvatarHelper.listeners. Each contacts load runs that set too, as Actions (the avatars may have changed),
    // so a screen loads its data again only on onChanged, or the loads would follow each other without end.
    public static final CopyOnWriteArraySet connectionListeners = AvatarHelper.listeners;
    // elapsedRealtime when the link last came up.
    public static long onlineSince;

    public static void send(JSONObject message) {
        sendJson(message);
    }

    public static void abandonFocus() {
        abandonHeadsetFocus();
    }

    /**
     * Plays the next queued recording without freeing anything first, unlike refresh below.
     */
    public static void resumeQueue() {
        playNextQueued();
    }

    public static void clearPinned() {
        clearSavedTarget();
    }

    /**
     * clearPinned and clearPin are two names for the same clearSavedTarget call.
     */
    public static void clearPin() {
        clearSavedTarget();
    }

    public static void showToast(String text) {
        showHint(text);
    }

    public static void countStat(String key) {
        countUsage(key);
    }

    /**
     * countDaily does exactly what countStat does: both pass the key to countUsage.
     */
    public static void countDaily(String key) {
        countUsage(key);
    }

    // The conversation open on screen: a talk goes there first (see startTalk).
    public static void setCurrentSession(Target target) {
        // Stores target as given, null included; the most recent call wins.
        talkConv = target;
    }

    /**
     * A second name for setCurrentSession; both write talkConv.
     */
    public static void setCurrentConversation(Target target) {
        talkConv = target;
    }

    // While another screen records (the voice studio), a talk cannot open the microphone.
    public static void setMicActive(boolean active) {
        // micBlocked is volatile, so the engine thread sees the new value without any lock.
        NetworkUtil.micBlocked = active;
    }

    /**
     * Returns postBatch's answer unchanged.
     */
    public static boolean sendBatch(String kind, String how, List items) {
        return postBatch(kind, how, items);
    }

    public static void onPinChanged() {
        refreshTarget();
    }

    // Whether the flow panel is open: while it is, the server is told to watch the flows (flow_watch),
    // again on each hello after a reconnect.
    public static volatile boolean flowWatch;

    // elapsedRealtime of the last live audio packet received.
    public static volatile long lastRxAt;

    // Set on each hello: the server takes transcripts over the link ("transcript" among its caps).
    public static volatile boolean transcriptEnabled;
    // Transcripts sent over the link and not yet answered, by message id: the queuedTexts that
    // onSocketClosed hands on to plain requests.
    public static final java.util.LinkedHashMap pendingTranscripts = queuedTexts;
    // Who is typing in each conversation, by conv id.
    public static final java.util.concurrent.ConcurrentHashMap lastSpeakers = usageCounters;

    // The server's prefs frame (and those in hello): the ack setting.
    public static void applyPrefs(JSONObject prefs) {
        handleAckSetting(prefs);
    }

    // A live voice takes the audio: a playing recording is stopped first, as for a talk.
    public static void prepareAudio() {
        stopRecording();
    }

    // Once a recording, a catch-up or a reconnect is done: frees what is idle and plays the next
    // queued recording.
    public static void refresh() {
        // Frees idle resources first and only then moves the queue on, which is the step
        // resumeQueue takes alone.
        releaseIdleResources();
        playNextQueued();
    }
}
