/*
 * Runs one job chosen by kind. Kind 6 parses a server push frame as JSON and dispatches it on its
 * "t" field, updating global talk, session, message and notification state in AppGlobals,
 * HistoryStore and AckManager, and posting UI jobs to the main handler. The other kinds call REST
 * endpoints through ApiClient.instance with the payload string as their only argument, load an
 * avatar bitmap through a disk cache, or format the about text. Frames depend on each other
 * through that shared state: talk_ok gives the pending talk the session id that talk_done later
 * matches, and rx_start stores the RoomSession that rx_end removes. Every throwable leaves call()
 * unchecked through sneakyThrow.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.functional.Action;
import app.net.http.AudioUtil;
import app.net.http.ContextExtKt;
import app.tasks.TaskRunner;

import xin.ymgymg.ptt.AdminFeedbackActivity;
import xin.ymgymg.ptt.FeedbackActivity;
import kotlin.collections.CollectionsKt;

/**
 * An Action whose call() result depends on kind: whatever the chosen ApiClient call returns, a
 * Bitmap, a formatted String, or Unit for a server frame.
 */
public final class ServerEventTask implements Action {
    /**
     * Its meaning depends on kind: an API path or query string, an id, a name, phone or code sent
     * as one JSON field, a language for the about text, or, for kind 6, the raw JSON text of one
     * server frame.
     */
    public final String payload;
    /**
     * Selects the branch in call(). Values 0 to 15 each have their own case, and any other value
     * falls to the default, which renames the account through /api/me/name.
     */
    public final int kind;

    public ServerEventTask(String payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    // Dispatches one server push frame by its "t" field.
    private Object handleEvent() {
        // Any exception raised during dispatch, including JSONException from getJSONObject or put,
        // is rethrown unchecked, so the caller of call() sees it.
        try {
            // This is stamped before parsing, so every received frame updates lastHeartbeatSent,
            // whether or not it parses and whether or not its type is known.
            AppGlobals.lastHeartbeatSent = SystemClock.elapsedRealtime();
            Object parsed;
            try {
                // A parse error does not escape here. It is wrapped instead, and when the wrapped
                // value is of the failure type tested next, the event becomes null and the whole
                // switch is skipped.
                parsed = new JSONObject(this.payload);
            } catch (Throwable e) {
                parsed = WsMessages.wrapFailure(e);
            }
            JSONObject event = (JSONObject) (parsed instanceof k1.b_2 ? null : parsed);
            // Unit is the only value returned, for handled and ignored frames alike.
            kotlin.Unit result = kotlin.Unit.INSTANCE;
            if (event != null) {
                // optString yields an empty string when "t" is missing. That matches no case, so
                // the frame falls to default.
                String type = event.optString("t");
                if (type != null) {
                    // The case labels are hash codes of the type strings. Each case checks equals
                    // before doing anything, because different strings can share a hash. presence
                    // and contacts_changed share one block, and so do update and card.
                    switch (type.hashCode()) {
                        case -1737170516: {
                            // Ends our pending outgoing talk when the server reports the channel
                            // busy, then shows the busy hint naming the user given by "by" and
                            // "name".
                            if (!type.equals("talk_busy")) break;
                            TalkSession pending = AppGlobals.currentTalk;
                            // Only the talk whose talkId equals the frame's mid is affected. A
                            // frame for an older or unknown mid is ignored without touching any
                            // state.
                            if (pending == null || !kotlin.jvm.internal.Intrinsics.areEqual(pending.talkId, event.optString("mid"))) {
                                break;
                            }
                            // The recorder is stopped before currentTalk is cleared, so no more
                            // frames are taken for a talk that is being dropped.
                            PttRecorder recorder = pending.recorder;
                            if (recorder != null) {
                                recorder.recording = false;
                            }
                            AppGlobals.currentTalk = null;
                            AppGlobals.talkState = CallState2.IDLE;
                            // A headset talk ends through finishRecording with false. Other talks
                            // are released through TalkCleanup. talk_err below also calls
                            // finishRecording for headset talks but makes no TalkCleanup call.
                            if (pending.viaHeadset) {
                                AppGlobals.finishRecording(pending, false);
                            } else {
                                TalkCleanup.INSTANCE.release();
                            }
                            AppGlobals.vibrate(new long[]{0L, 40L, 60L, 40L});
                            AppGlobals.showHint(ContextExtKt.formatTemplate("ptt.busy", IoUtils.pairOf("name", ContactNames.lookupLabel(event.optLong("by"), event.optString("name")))));
                            // Idle resources are released before notifyStateChanged, so listeners
                            // observe IDLE after the release has run.
                            AppGlobals.releaseIdleResources();
                            AppGlobals.notifyStateChanged();
                            break;
                        }
                        case -1737116875: {
                            // Closes one of our talks by session id. sid falls back to id, so
                            // {"id":42} gives both messageId and sessionId 42.
                            if (!type.equals("talk_done")) break;
                            long messageId = event.optLong("id");
                            long sessionId = event.optLong("sid", messageId);
                            TalkSession activeSession = AppGlobals.currentTalk;
                            // The match uses the sessionId that talk_ok set, not mid. If the
                            // current talk is another session, it keeps running, but the rest of
                            // this frame still runs for the given session.
                            if (activeSession != null && activeSession.sessionId() == sessionId) {
                                PttRecorder recorder = activeSession.recorder;
                                if (recorder != null) {
                                    recorder.recording = false;
                                }
                                AppGlobals.currentTalk = null;
                                AppGlobals.talkState = CallState2.IDLE;
                                if (activeSession.viaHeadset) {
                                    // Unlike talk_busy and talk_err, a headset talk finishes here
                                    // with true, and a non-headset talk gets no TalkCleanup call.
                                    AppGlobals.finishRecording(activeSession, true);
                                }
                                AppGlobals.releaseIdleResources();
                            }
                            // The finishedTalks entry is removed even for a cancelled talk, so it
                            // does not outlive this frame.
                            TimedItems timedItems = (TimedItems) AppGlobals.finishedTalks.remove(Long.valueOf(sessionId));
                            // A cancelled talk stops here: no reply timing, no duration
                            // reservation and no message item, only the final state notification.
                            if (!event.optBoolean("cancelled")) {
                                if (timedItems != null) {
                                    SystemClock.elapsedRealtime();
                                    // replies maps the message id to the press timing.
                                    // transcript_ok reads that timing later, and a bot reply in a
                                    // msg frame removes it.
                                    AppGlobals.replies.put(messageId, timedItems.times);
                                    String responseConv = event.optString("conv");
                                    AppGlobals.playChunks(messageId, responseConv, timedItems);
                                }
                                SharedPreferences sharedPrefs = AppState.prefs;
                                // The "me" JSON that hello stores supplies our id and name for the
                                // message item. A missing or unparsable value gives null.
                                String meString = sharedPrefs.getString("me", null);
                                JSONObject selfInfo;
                                if (meString != null) {
                                    Object parsedMe;
                                    try {
                                        parsedMe = new JSONObject(meString);
                                    } catch (Throwable e) {
                                        parsedMe = WsMessages.wrapFailure(e);
                                    }
                                    selfInfo = (JSONObject) (parsedMe instanceof k1.b_2 ? null : parsedMe);
                                } else {
                                    selfInfo = null;
                                }
                                AppGlobals.reserveDuration(messageId);
                                boolean isAck = event.optBoolean("ack");
                                // An acknowledged message in the conversation held by lastConvId
                                // clears that field. Other conversations leave it alone.
                                if (isAck && kotlin.jvm.internal.Intrinsics.areEqual(AppGlobals.lastConvId, event.optString("conv"))) {
                                    AppGlobals.lastConvId = null;
                                }
                                // Without a stored identity the sender id is 0. optString never
                                // returns null, so the hist.me template is used only when selfInfo
                                // is null, and an empty stored name stays empty.
                                long fromUid = selfInfo != null ? selfInfo.optLong("id") : 0L;
                                String fromName;
                                if (selfInfo == null || (fromName = selfInfo.optString("name")) == null) {
                                    fromName = ContextExtKt.formatTemplate("hist.me");
                                }
                                String msgConv = event.optString("conv");
                                long sentAtMs = event.optLong("ts");
                                long durationMs = event.optLong("dur");
                                // Our own sent message is posted to listeners carrying the frame's
                                // conv, ts, dur and ack values.
                                AppGlobals.notifyMessage(new MsgItem(messageId, fromUid, fromName, msgConv, sentAtMs, durationMs, null, null, null, null, isAck, null, 535822272));
                            }
                            AppGlobals.notifyStateChanged();
                            break;
                        }
                        case -1543705009: {
                            // The server accepted the pending talk named by mid. The talk gets its
                            // session id and live time, moves to TALKING, and its buffered chunks
                            // are handed on.
                            if (!type.equals("talk_ok")) break;
                            TalkSession pending = AppGlobals.currentTalk;
                            if (pending == null || !kotlin.jvm.internal.Intrinsics.areEqual(pending.talkId, event.optString("mid"))) {
                                break;
                            }
                            // sid is used if present, then id, then 0. This is the value talk_done
                            // compares later.
                            pending.setSessionId(event.optLong("sid", event.optLong("id")));
                            pending.timing.setLiveAt(SystemClock.elapsedRealtime());
                            pending.recordLive(pending.timing.getLiveAt());
                            CallState2 nextCb = CallState2.TALKING;
                            pending.markTalking();
                            AppGlobals.talkState = nextCb;
                            // Chunks buffered before acceptance are appended in order and then
                            // cleared, so pumpFrames sees each one exactly once.
                            pending.chunks().addAll(pending.pendingChunks);
                            pending.pendingChunks.clear();
                            AppGlobals.pumpFrames(pending);
                            // If shouldFinish reports true after pumping, the talk is finished at
                            // once and does not wait for a later call.
                            if (pending.shouldFinish()) {
                                AppGlobals.finishTalk(pending);
                            }
                            AppGlobals.notifyStateChanged();
                            break;
                        }
                        case -1276666629:
                        case -711432504: {
                            // Both types only post EventRunnable 4 to the main thread. No state is
                            // changed here.
                            if (!type.equals("presence") && !type.equals("contacts_changed")) break;
                            MainHandler.getMainHandler().post(new EventRunnable(4));
                            break;
                        }
                        case -1227298519: {
                            // An incoming talk starts. A RoomSession is stored under sid, falling
                            // back to id. While the app is in the foreground, audio output is also
                            // set up at once.
                            if (!type.equals("rx_start")) break;
                            String convId = event.optString("conv");
                            long messageId = event.optLong("sid", event.optLong("id"));
                            long fromUser = event.optLong("from");
                            String fromName = event.optString("name");
                            boolean background = !AppGlobals.inForeground;
                            // isMine equals inForeground. A session started in the background is
                            // not set up for live output, and rx_end then queues it for catch-up
                            // and raises a notification instead.
                            boolean isMine = !background;
                            RoomSession newSession = new RoomSession(messageId, convId, fromUser, fromName, isMine);
                            HashMap activeSessions = AppGlobals.pendingSessions;
                            // A session already stored under the same id is finished with false
                            // before it is replaced, so a repeated rx_start never leaves two
                            // sessions for one id.
                            RoomSession existing = (RoomSession) activeSessions.remove(Long.valueOf(messageId));
                            if (existing != null) {
                                AppGlobals.finishSession(existing, false);
                            }
                            activeSessions.put(messageId, newSession);
                            ConcurrentHashMap conversationStates = AppGlobals.busyConvs;
                            String convId2 = newSession.getName();
                            // busyConvs maps the session's name to a label built from
                            // lookupLabel(getTimestamp(), fromName). rx_end removes the entry
                            // using the frame's conv.
                            conversationStates.put(convId2, ContactNames.lookupLabel(newSession.getTimestamp(), fromName));
                            HistoryStore.clear();
                            AppGlobals.countDaily("rx_messages");
                            Log.i("PTT", "rx_start id=" + messageId + " from=" + fromName + " live=" + isMine);
                            if (!background) {
                                // Locks and audio are prepared before the listener and the
                                // AudioPlayer are attached to the session.
                                AppGlobals.acquireTalkLocks();
                                AppGlobals.prepareAudio();
                                Object warmUp;
                                try {
                                    newSession.setListener(AppState.audio.createConfig());
                                    ProgressState itemState = newSession.getState();
                                    newSession.setCallback(new AudioPlayer(48000, itemState, messageId));
                                    // warmUp stays Unit on success. A failure is wrapped instead
                                    // of thrown, so the vibration, the mute warning and the state
                                    // notification still run.
                                    warmUp = result;
                                } catch (Throwable e) {
                                    warmUp = WsMessages.wrapFailure(e);
                                }
                                // The exception is taken from the wrapped failure only. On success
                                // warmUpError is null and nothing is logged.
                                Throwable warmUpError = warmUp instanceof k1.b_2 ? ((k1.b_2) warmUp).exception : null;
                                if (warmUpError != null) {
                                    Log.w("PTT", "rx warm-up", warmUpError);
                                }
                                AppGlobals.vibrate(new long[]{0L, 25L});
                                AppGlobals.warnIfMediaMuted();
                            }
                            AppGlobals.notifyStateChanged();
                            break;
                        }
                        case -1219952218: {
                            // A notification is shown only while the app is in the background. The
                            // main-thread job 8 is posted either way.
                            if (!type.equals("device_request")) break;
                            if (!AppGlobals.inForeground) {
                                String requesterName = LanguageStore.localizeUserName(event.optString("name"));
                                String host = event.optString("aname");
                                Context app = AppGlobals.appContext;
                                // The id is masked to its low 9 bits, giving notification ids 3500
                                // to 4011. For example, id 1000 gives 1000 & 511 = 488, so 3988.
                                // Ids that share their low bits reuse the same notification id.
                                int notificationId = (int) (event.optLong("id") & 0x1FFL) + 3500;
                                String line = ContextExtKt.formatTemplate("hwdev.req_title");
                                // A type of "group" selects the group wording with gname. Any
                                // other type, including a missing one, uses the friend wording.
                                String message = kotlin.jvm.internal.Intrinsics.areEqual(event.optString("type"), "group") ? ContextExtKt.formatTemplate("hwdev.req_text_group", IoUtils.pairOf("name", requesterName), IoUtils.pairOf("device", host), IoUtils.pairOf("group", event.optString("gname"))) : ContextExtKt.formatTemplate("hwdev.req_text_friend", IoUtils.pairOf("name", requesterName), IoUtils.pairOf("device", host));
                                IoUtils.showSocialNotification(app, notificationId, line, message);
                            }
                            MainHandler.getMainHandler().post(new EventRunnable(8));
                            break;
                        }
                        case -917490846: {
                            // Closes the incoming session stored under sid (falling back to id)
                            // and clears the busy mark for conv, whether or not a session was
                            // found.
                            if (!type.equals("rx_end")) break;
                            long messageId = event.optLong("id");
                            long sessionId = event.optLong("sid", messageId);
                            String convId = event.optString("conv");
                            boolean cancelled = event.optBoolean("cancelled");
                            RoomSession session = (RoomSession) AppGlobals.pendingSessions.remove(Long.valueOf(sessionId));
                            if (session != null) {
                                // The session is finished as complete only when the talk was not
                                // cancelled and the session was live (mine).
                                AppGlobals.finishSession(session, !cancelled && session.mine);
                            }
                            AppGlobals.busyConvs.remove(convId);
                            // A cancelled talk skips the duration, counter, record, notification,
                            // message item and ack. The delayed job and the state notification
                            // still run.
                            if (!cancelled) {
                                AppGlobals.reserveDuration(messageId);
                                AppState.INSTANCE.countDaily("rx");
                                if (session != null && !session.mine) {
                                    // A background session is queued in pendingRecords and
                                    // catchUpQueue under messageId, which is the frame's id and
                                    // not the session id.
                                    AppGlobals.pendingRecords.put(messageId, convId);
                                    AppGlobals.catchUpQueue.add(IoUtils.pairOf(Long.valueOf(messageId), convId));
                                    Context app = AppGlobals.appContext;
                                    IoUtils.showNewVoiceNotification(app, convId, ContactNames.lookupLabel(event.optLong("from"), event.optString("name")));
                                }
                                long senderId = event.optLong("from");
                                String senderName = event.optString("name");
                                long sentAtMs = event.optLong("ts");
                                long durationMs = event.optLong("dur");
                                boolean mustAck = event.optBoolean("ack");
                                MsgItem receivedMsg = new MsgItem(messageId, senderId, senderName, convId, sentAtMs, durationMs, null, null, null, null, mustAck, null, 535822272);
                                AppGlobals.notifyMessage(receivedMsg);
                                // The ack is sent with true, as in the msg branch. sync computes
                                // its own flag instead.
                                AckManager.sendAckFor(receivedMsg, true);
                            }
                            Log.i("PTT", "rx_end id=" + messageId);
                            // Job 29 runs on the engine handler 600 ms after the end, for
                            // cancelled and completed talks alike.
                            AppGlobals.engineHandler.postDelayed(new ActionRunnable(29), 600L);
                            AppGlobals.notifyStateChanged();
                            break;
                        }
                        case -889772562: {
                            // The name is localized before the foreground check, but it is only
                            // used for the background notification.
                            if (!type.equals("friend_request")) break;
                            String localizedName = LanguageStore.localizeUserName(event.optString("name"));
                            if (!AppGlobals.inForeground) {
                                Context app = AppGlobals.appContext;
                                // The sender id is masked to 12 bits, giving ids 3000 to 7095. For
                                // example, from 5000 gives 5000 & 4095 = 905, so 3905.
                                int notificationId = (int) (event.optLong("from") & 0xFFFL) + 3000;
                                String title = ContextExtKt.formatTemplate("friend.req_title");
                                String message = FriendHelper.friendRequestText(localizedName, event);
                                IoUtils.showSocialNotification(app, notificationId, title, message);
                            }
                            MainHandler.getMainHandler().post(new EventRunnable(7));
                            break;
                        }
                        case -858798729: {
                            // Someone typing in conv puts that conversation into a cooldown for 6
                            // s and records who typed.
                            if (!type.equals("typing")) break;
                            String convId = event.optString("conv");
                            // An empty conv ignores the frame.
                            if (convId.length() > 0) {
                                long fromUid = event.optLong("from");
                                SharedPreferences sharedPrefs = AppState.prefs;
                                String meString = sharedPrefs.getString("me", null);
                                JSONObject meJson;
                                if (meString != null) {
                                    Object parsedMe;
                                    try {
                                        parsedMe = new JSONObject(meString);
                                    } catch (Throwable e) {
                                        parsedMe = WsMessages.wrapFailure(e);
                                    }
                                    meJson = (JSONObject) (parsedMe instanceof k1.b_2 ? null : parsedMe);
                                } else {
                                    meJson = null;
                                }
                                // Without a stored identity myId is 0, so every sender with a
                                // nonzero id is treated as another user.
                                long myId = meJson != null ? meJson.optLong("id", 0L) : 0L;
                                if (fromUid != myId) {
                                    // Listeners are notified only when the conversation enters
                                    // cooldown. Repeated typing frames inside the window just push
                                    // the deadline forward.
                                    boolean wasCooling = AppGlobals.isCoolingDown(convId);
                                    // For example, at elapsedRealtime 100000 the conversation is
                                    // muted until 106000.
                                    AppGlobals.mutedUntil.put(convId, SystemClock.elapsedRealtime() + 6000L);
                                    AppGlobals.lastSpeakers.put(convId, event.optLong("from"));
                                    if (!wasCooling) {
                                        AppGlobals.notifyStateChanged();
                                    }
                                    // The delayed job fires 100 ms after the 6000 ms deadline. By
                                    // then the mutedUntil entry has passed unless a later typing
                                    // frame moved it.
                                    AppGlobals.engineHandler.postDelayed(new TaskRunnable(convId, 4), 6100L);
                                }
                            }
                            break;
                        }
                        case -838846263:
                        case 3046160: {
                            // A changed message item is parsed. A recalled item is removed from
                            // convNames, and if HistoryStore currently holds that id, the store is
                            // cleared.
                            if (!type.equals("update") && !type.equals("card")) break;
                            JSONObject itemJson = event.optJSONObject("item");
                            // A frame without an item object is ignored.
                            if (itemJson == null) {
                                break;
                            }
                            MsgItem msg = WsMessages.parseMessage(itemJson);
                            if (kotlin.jvm.internal.Intrinsics.areEqual(msg.kind, "recalled")) {
                                AppGlobals.convNames.remove(Long.valueOf(msg.getMsgId()));
                                if (HistoryStore.currentId() == msg.getMsgId()) {
                                    HistoryStore.clear();
                                }
                            }
                            // Listeners receive the parsed item on the main thread with code 3,
                            // whether it was recalled or not.
                            MainHandler.getMainHandler().post(new ListenerNotifier(msg, 3));
                            break;
                        }
                        case -649620375: {
                            // Adds an announcement to the history only when agent is present, the
                            // trimmed text is not empty and the agent name is not empty. Failing
                            // any check drops the frame silently.
                            if (!type.equals("announce")) break;
                            JSONObject agent = event.optJSONObject("agent");
                            if (agent == null) {
                                break;
                            }
                            String announcedText = event.optString("text");
                            announcedText = kotlin.text.StringsKt.trim((CharSequence) announcedText).toString();
                            if (announcedText.length() == 0) {
                                break;
                            }
                            String agentName = agent.optString("name");
                            if (agentName.length() == 0) {
                                break;
                            }
                            String agentCode = agent.optString("id");
                            String fromName = agent.optString("name");
                            long nowMs = SystemClock.elapsedRealtime();
                            // The announcement is stamped with elapsedRealtime, the boot-relative
                            // clock, not wall time.
                            HistoryStore.addAnnouncement(new ChatMessage(agentCode, fromName, announcedText, nowMs));
                            break;
                        }
                        case -610224302: {
                            // Like talk_busy, this drops the pending talk matched by mid, but it
                            // shows an error text and makes no TalkCleanup call for non-headset
                            // talks.
                            if (!type.equals("talk_err")) break;
                            TalkSession pending = AppGlobals.currentTalk;
                            if (pending == null || !kotlin.jvm.internal.Intrinsics.areEqual(pending.talkId, event.optString("mid"))) {
                                break;
                            }
                            PttRecorder recorder = pending.recorder;
                            if (recorder != null) {
                                recorder.recording = false;
                            }
                            AppGlobals.currentTalk = null;
                            AppGlobals.talkState = CallState2.IDLE;
                            if (pending.viaHeadset) {
                                AppGlobals.finishRecording(pending, false);
                            }
                            String errCode = event.optString("code");
                            String errMsg;
                            // A localized err.<code> template is used first and receives the
                            // frame's max value. For example, code "x" uses err.x if LanguageStore
                            // has it. Otherwise the server's msg is shown, and with no msg the
                            // ptt.send_failed text.
                            if (errCode.length() > 0 && LanguageStore.hasString("err.".concat(errCode))) {
                                errMsg = ContextExtKt.formatTemplate("err.".concat(errCode), IoUtils.pairOf("max", event.opt("max")));
                            } else {
                                errMsg = event.optString("msg");
                                if (errMsg.length() == 0) {
                                    errMsg = ContextExtKt.formatTemplate("ptt.send_failed");
                                }
                            }
                            AppGlobals.showHint(errMsg);
                            AppGlobals.releaseIdleResources();
                            AppGlobals.notifyStateChanged();
                            break;
                        }
                        case -311891536: {
                            // The reply is notified only when FeedbackActivity is not resumed. Job
                            // 6 is posted either way.
                            if (!type.equals("feedback_reply")) break;
                            boolean feedbackOpen = FeedbackActivity.resumed;
                            if (!feedbackOpen) {
                                Context app = AppGlobals.appContext;
                                String replyText = event.optString("text");
                                IoUtils.showFeedbackNotification(app, replyText);
                            }
                            MainHandler.getMainHandler().post(new EventRunnable(6));
                            break;
                        }
                        case -241772795: {
                            // Removes the pending transcript id. If talk_done stored a press
                            // timing for the same id, it stamps the server time on it, marks the
                            // WebSocket path and logs the description. The entry stays in replies.
                            if (!type.equals("transcript_ok")) break;
                            long requestId = event.optLong("id");
                            AppGlobals.pendingTranscripts.remove(Long.valueOf(requestId));
                            PressTiming timing = (PressTiming) AppGlobals.replies.get(requestId);
                            if (timing != null) {
                                timing.serverAt = SystemClock.elapsedRealtime();
                                timing.markWebSocket();
                                ErrorReporter.instance.log(timing.describeTiming(requestId));
                            }
                            break;
                        }
                        case 3322: {
                            // Calls sendHeartbeat as soon as an hb frame arrives.
                            // lastHeartbeatSent was already stamped on entry.
                            if (!type.equals("hb")) break;
                            AppGlobals.sendHeartbeat();
                            break;
                        }
                        case 96393: {
                            // Someone acknowledged message id. uid falls back to by, so {"by":7}
                            // gives uid 7.
                            if (!type.equals("ack")) break;
                            long targetId = event.optLong("uid", event.optLong("by"));
                            String nameAck = event.optString("name");
                            long atMs = event.optLong("at");
                            String howAck = event.optString("how");
                            AckBy acked = new AckBy(targetId, nameAck, atMs, howAck);
                            long messageId = event.optLong("id");
                            long accountUid = acked.uid;
                            SharedPreferences sharedPrefs = AppState.prefs;
                            String meString = sharedPrefs.getString("me", null);
                            JSONObject meJson;
                            if (meString != null) {
                                Object parsedMe;
                                try {
                                    parsedMe = new JSONObject(meString);
                                } catch (Throwable e) {
                                    parsedMe = WsMessages.wrapFailure(e);
                                }
                                meJson = (JSONObject) (parsedMe instanceof k1.b_2 ? null : parsedMe);
                            } else {
                                meJson = null;
                            }
                            long myId = meJson != null ? meJson.optLong("id", 0L) : 0L;
                            // An ack whose uid equals our stored id triggers postDeadline for that
                            // message. With no stored identity, myId is 0, so an ack carrying uid
                            // 0 matches.
                            if (accountUid == myId) {
                                AckManager.postDeadline(messageId);
                            }
                            // Job 0 gets the message id, the whole event and the AckBy record on
                            // the main thread.
                            MainHandler.getMainHandler().post(new BackgroundTask2(messageId, event, acked, 0));
                            break;
                        }
                        case 108417: {
                            // A single new message. Its duration is reserved and it is posted as a
                            // one-item "got" batch. Incoming messages are then routed by kind.
                            if (!type.equals("msg")) break;
                            JSONObject itemJson = event.optJSONObject("item");
                            if (itemJson == null) {
                                break;
                            }
                            MsgItem msg = WsMessages.parseMessage(itemJson);
                            AppGlobals.reserveDuration(msg.getMsgId());
                            AppGlobals.postBatch("got", "", WsMessages.singletonListOf(msg));
                            // Incoming is decided against AppState.getMyId(), not against the "me"
                            // JSON that other branches parse.
                            boolean incoming = msg.fromUid != AppState.getMyId();
                            if (incoming) {
                                // A message from another user ends the typing cooldown for its
                                // conversation.
                                AppGlobals.mutedUntil.remove(msg.getConvId());
                                Target lastSession = AppGlobals.talkConv;
                                String lastConv = lastSession != null ? lastSession.conv : null;
                                // Messages whose conv differs from talkConv's conv, or any conv
                                // when talkConv is null, are recorded in convNames by message id.
                                // update/card removes the entry on recall.
                                if (!kotlin.jvm.internal.Intrinsics.areEqual(lastConv, msg.getConvId())) {
                                    AppGlobals.convNames.put(msg.getMsgId(), msg.getConvId());
                                }
                                Log.i("PTT", "msg id=" + msg.getMsgId() + " bot=" + msg.bot + " chars=" + msg.text.length());
                                // A forwarded message is kept in pendingRecords. In the background
                                // it raises a voice notification. With autoplay on (the default),
                                // it is queued and DelayedTask runs 1500 ms later.
                                if (msg.isForwarded()) {
                                    AppGlobals.pendingRecords.put(msg.getMsgId(), msg.getConvId());
                                    if (!AppGlobals.inForeground) {
                                        Context app = AppGlobals.appContext;
                                        String convId4 = msg.getConvId();
                                        IoUtils.showNewVoiceNotification(app, convId4, ContactNames.lookupLabel(msg.fwdUid, msg.fwdName));
                                    }
                                    SharedPreferences sharedPrefs = AppState.prefs;
                                    if (sharedPrefs.getBoolean("autoplay", true)) {
                                        AppGlobals.pendingPlays.addLast(msg);
                                        DelayedTask task = new DelayedTask(0, 0);
                                        AppGlobals.engineHandler.postDelayed(task, 1500L);
                                    }
                                } else if (msg.bot) {
                                    // Here pendingChunks is keyed by conv and holds the message id
                                    // whose press timing matches this bot reply. Removing it lets
                                    // one reply close one timing.
                                    Long revealForConv = (Long) AppGlobals.pendingChunks.remove(msg.getConvId());
                                    if (revealForConv != null) {
                                        long revealMsgId = revealForConv.longValue();
                                        PressTiming timing = (PressTiming) AppGlobals.replies.remove(Long.valueOf(revealMsgId));
                                        if (timing != null) {
                                            timing.replyAt = SystemClock.elapsedRealtime();
                                            // Only replies within 300000 ms (5 minutes) of release
                                            // are logged. For example, release at 10000 and reply
                                            // at 250000 gives 240000, which is logged.
                                            if (timing.replyAt - timing.releaseAt < 300000L) {
                                                ErrorReporter.instance.log(timing.describeReply(revealMsgId));
                                            }
                                        }
                                    }
                                    HistoryStore.addMessage(msg);
                                    // A bot text is notified only when alert is set and the app is
                                    // in the background.
                                    if (msg.alert && !AppGlobals.inForeground) {
                                        Context app = AppGlobals.appContext;
                                        String convId5 = msg.getConvId();
                                        IoUtils.showNewTextNotification(app, convId5, ContactNames.lookupLabel(msg.fromUid, msg.name), msg.text);
                                    }
                                } else {
                                    // Other messages: text goes to history. In the background, a
                                    // notification shows the text, with an image or file label in
                                    // front.
                                    if (msg.isText()) {
                                        HistoryStore.addMessage(msg);
                                    }
                                    if (!AppGlobals.inForeground) {
                                        Context app = AppGlobals.appContext;
                                        String convId6 = msg.getConvId();
                                        // For a file named a.pdf with empty text, "[label] a.pdf "
                                        // is trimmed to "[label] a.pdf". An image keeps its text
                                        // after the image label.
                                        IoUtils.showNewTextNotification(app, convId6, ContactNames.lookupLabel(msg.fromUid, msg.name), msg.isImage() ? "[" + ContextExtKt.formatTemplate("img.label") + "] " + msg.text : (msg.isFile() ? kotlin.text.StringsKt.trim((CharSequence) ("[" + ContextExtKt.formatTemplate("file.label") + "] " + msg.fileName + " " + msg.text)).toString() : msg.text));
                                    }
                                }
                            }
                            // Every parsed msg, ours or another user's, reaches listeners, is
                            // acknowledged with true, and triggers a state notification.
                            AppGlobals.notifyMessage(msg);
                            AckManager.sendAckFor(msg, true);
                            AppGlobals.notifyStateChanged();
                            break;
                        }
                        case 3146030: {
                            // Only posts job 1 to the main thread.
                            if (!type.equals("flow")) break;
                            MainHandler.getMainHandler().post(new EventRunnable(1));
                            break;
                        }
                        case 3545755: {
                            // Replays messages newer than the stored last id for our account. A
                            // last id of 0 marks a first sync, where items are reserved and shown
                            // but never queued, acked, caught up or posted as a batch.
                            if (!type.equals("sync")) break;
                            long myId = AppState.getMyId();
                            long lastId = AppState.getLastTime(myId);
                            boolean firstSync = lastId == 0L;
                            JSONArray itemsJson = event.optJSONArray("items");
                            // A missing items array ends the frame before jobs 2 and 3 are posted.
                            if (itemsJson == null) {
                                break;
                            }
                            ArrayList<MsgItem> catchUp = new ArrayList<MsgItem>();
                            int itemCount = itemsJson.length();
                            for (int i = 0; i < itemCount; i = i + 1) {
                                JSONObject itemJson = itemsJson.getJSONObject(i);
                                MsgItem msg = WsMessages.parseMessage(itemJson);
                                // Items whose id is at or below lastId are skipped entirely.
                                if (msg.getMsgId() > lastId) {
                                    // recent means a bot alert text from another user sent less
                                    // than 43200000 ms (12 hours) ago by wall clock. For example,
                                    // a text sent 3 hours ago qualifies.
                                    boolean recent = !firstSync && msg.fromUid != myId && msg.bot && msg.alert && msg.isText() && System.currentTimeMillis() - msg.sentAt < 43200000L;
                                    if (recent) {
                                        catchUp.add(msg);
                                    }
                                    if (!firstSync && msg.fromUid != myId) {
                                        // An item with no kind is kept in pendingRecords, and it
                                        // is queued for playback only when autoplay is on and the
                                        // app is in the foreground. Other items go to convNames
                                        // unless they belong to talkConv's conv.
                                        if (msg.hasNoKind()) {
                                            AppGlobals.pendingRecords.put(msg.getMsgId(), msg.getConvId());
                                            SharedPreferences sharedPrefs = AppState.prefs;
                                            if (sharedPrefs.getBoolean("autoplay", true) && AppGlobals.inForeground) {
                                                AppGlobals.pendingPlays.addLast(msg);
                                            }
                                        } else {
                                            Target lastSession = AppGlobals.talkConv;
                                            String lastConv = lastSession != null ? lastSession.conv : null;
                                            if (!kotlin.jvm.internal.Intrinsics.areEqual(lastConv, msg.getConvId())) {
                                                AppGlobals.convNames.put(msg.getMsgId(), msg.getConvId());
                                            }
                                        }
                                    }
                                    AppGlobals.reserveDuration(msg.getMsgId());
                                    AppGlobals.notifyMessage(msg);
                                    if (!firstSync) {
                                        // A missing tts_mode counts as "screen_off".
                                        boolean readAloud = msg.hasNoKind() && AppState.prefs.getBoolean("autoplay", true) || recent && !kotlin.jvm.internal.Intrinsics.areEqual(AppState.prefs.getString("tts_mode", "screen_off"), "never");
                                        // The flag is true when a kindless item would autoplay, or
                                        // when a recent bot text meets a tts_mode other than
                                        // never. For example, with tts_mode "never", a recent bot
                                        // text is acked with false.
                                        AckManager.sendAckFor(msg, readAloud);
                                    }
                                }
                            }
                            // catchUpMessages is called only when at least one recent bot text was
                            // found.
                            if (!catchUp.isEmpty()) {
                                AppGlobals.catchUpMessages(catchUp);
                            }
                            if (!firstSync) {
                                // The items are parsed a second time into a list and filtered by
                                // the same lastId bound. The result is the batch posted as "got".
                                kotlin.ranges.IntRange range = AudioUtil.until(0, itemsJson.length());
                                int capacity = CollectionsKt.collectionSizeOrDefault(range, 10);
                                ArrayList<MsgItem> messages = new ArrayList<MsgItem>(capacity);
                                Iterator iterator = range.iterator();
                                while (iterator.hasNext()) {
                                    int itemIndex = ((kotlin.collections.IntIterator) iterator).nextInt();
                                    JSONObject itemJson = itemsJson.getJSONObject(itemIndex);
                                    messages.add(WsMessages.parseMessage(itemJson));
                                }
                                ArrayList<MsgItem> caughtUp = new ArrayList<MsgItem>();
                                for (MsgItem message : messages) {
                                    if (message.getMsgId() > lastId) {
                                        caughtUp.add(message);
                                    }
                                }
                                AppGlobals.postBatch("got", "", caughtUp);
                            }
                            // Job 2 runs on the main thread at once and job 3 runs on the engine
                            // handler after 400 ms, for first and later syncs alike.
                            MainHandler.getMainHandler().post(new EventRunnable(2));
                            AppGlobals.engineHandler.postDelayed(new EventRunnable(3), 400L);
                            break;
                        }
                        case 3556653: {
                            if (!type.equals("text")) break;
                            long msgId = event.optLong("id");
                            String convId = event.optString("conv");
                            String text = event.optString("text");
                            // The id, conv and text are handed to job 1 on the main thread.
                            // Nothing else is changed here.
                            MainHandler.getMainHandler().post(new BackgroundTask2(msgId, convId, text, 1));
                            break;
                        }
                        case 68247583: {
                            if (!type.equals("friend_added")) break;
                            String addedLabel = LanguageStore.localizeUserName(event.optString("name"));
                            String notice = ContextExtKt.formatTemplate("friend.added", IoUtils.pairOf("name", addedLabel));
                            // In the foreground only a hint is shown. In the background a social
                            // notification is shown instead, using the same id scheme as
                            // friend_request but based on id.
                            if (AppGlobals.inForeground) {
                                AppGlobals.showHint(notice);
                            } else {
                                Context app = AppGlobals.appContext;
                                // For example, id 4096 masks to 0 and gives 3000, the same
                                // notification id as id 0.
                                int notificationId = (int) (event.optLong("id") & 0xFFFL) + 3000;
                                String line = ContextExtKt.formatTemplate("main.add_friend");
                                IoUtils.showSocialNotification(app, notificationId, line, notice);
                            }
                            MainHandler.getMainHandler().post(new EventRunnable(9));
                            break;
                        }
                        case 99162322: {
                            if (!type.equals("hello")) break;
                            // A hello without a me object is ignored entirely, including its hb,
                            // prefs and caps.
                            JSONObject meJson = event.optJSONObject("me");
                            if (meJson == null) {
                                break;
                            }
                            // A missing or zero hb leaves heartbeatSeconds at 0, so nothing is
                            // scheduled and an earlier window start is kept.
                            AppGlobals.heartbeatSeconds = event.optInt("hb", 0);
                            if (AppGlobals.heartbeatSeconds > 0) {
                                ErrorReporter.instance.log("heartbeat: from the server every " + AppGlobals.heartbeatSeconds + " s on " + AppGlobals.currentNet);
                                Context app = AppGlobals.appContext;
                                // For example, hb 30 schedules with 30 * 1000 + 45000 = 75000 ms.
                                AudioUtil.scheduleHeartbeat(AppGlobals.heartbeatSeconds * 1000L + 45000L, app);
                                // The window start is set only while it is 0, so later hello
                                // frames keep the first start.
                                if (AppGlobals.heartbeatWindowStart == 0L) {
                                    AppGlobals.heartbeatWindowStart = SystemClock.elapsedRealtime();
                                }
                            }
                            SharedPreferences sharedPrefs = AppState.prefs;
                            String meString = sharedPrefs.getString("me", null);
                            JSONObject stored;
                            if (meString != null) {
                                Object parsedMe;
                                try {
                                    parsedMe = new JSONObject(meString);
                                } catch (Throwable e) {
                                    parsedMe = WsMessages.wrapFailure(e);
                                }
                                stored = (JSONObject) (parsedMe instanceof k1.b_2 ? null : parsedMe);
                            } else {
                                stored = null;
                            }
                            if (stored == null) {
                                stored = new JSONObject();
                            }
                            // Only id, name and code are overwritten. Other keys in the stored
                            // JSON are kept. If none parses, a fresh object is used.
                            stored.put("id", meJson.optLong("id")).put("name", meJson.optString("name")).put("code", meJson.optString("code"));
                            String json = stored.toString();
                            // apply updates the in-memory preferences at once, so later frames
                            // that read "me" see the new identity before the disk write ends.
                            AppState.prefs.edit().putString("me", json).apply();
                            JSONObject prefsJson = event.optJSONObject("prefs");
                            if (prefsJson != null) {
                                AppGlobals.applyPrefs(prefsJson);
                            }
                            JSONArray caps = event.optJSONArray("caps");
                            boolean hasCaps = false;
                            if (caps != null) {
                                kotlin.ranges.IntRange capIndices = AudioUtil.until(0, caps.length());
                                // An empty caps array skips the loop. The search stops at the
                                // first entry that is exactly "transcript". A missing or
                                // non-matching caps turns transcriptEnabled off.
                                if (!((Object) capIndices instanceof Collection) || !((Collection) (Object) capIndices).isEmpty()) {
                                    Iterator iterator = capIndices.iterator();
                                    while (iterator.hasNext()) {
                                        if (kotlin.jvm.internal.Intrinsics.areEqual(caps.optString(((kotlin.collections.IntIterator) iterator).nextInt()), "transcript")) {
                                            hasCaps = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            AppGlobals.transcriptEnabled = hasCaps;
                            // A missing assistant_conv gives an empty string, not null.
                            String assistantConv = event.optString("assistant_conv");
                            AppGlobals.assistantConv = assistantConv;
                            // When flowWatch is set, every hello sends the flow_watch on message
                            // again.
                            if (AppGlobals.flowWatch) {
                                JSONObject payload = new JSONObject().put("t", "flow_watch").put("on", true);
                                AppGlobals.sendJson(payload);
                            }
                            AppGlobals.notifyStateChanged();
                            break;
                        }
                        case 106930864: {
                            if (!type.equals("prefs")) break;
                            // A prefs frame without a prefs object changes nothing.
                            JSONObject prefsJson = event.optJSONObject("prefs");
                            if (prefsJson != null) {
                                AppGlobals.applyPrefs(prefsJson);
                            }
                            break;
                        }
                        case 171074165: {
                            if (!type.equals("admin_feedback")) break;
                            long fbId = event.optLong("id");
                            long openFbId = AdminFeedbackActivity.lastOpenedId;
                            // A notification is raised unless the feedback list (0) or this same
                            // thread is in front. With no feedback screen resumed (-1), it is
                            // raised.
                            if (openFbId != 0L && openFbId != fbId) {
                                Context app = AppGlobals.appContext;
                                String personName = LanguageStore.localizeUserName(event.optString("name"));
                                String snippet = event.optString("text");
                                IoUtils.showAdminFeedbackNotification(app, fbId, personName, snippet);
                            }
                            // Job 5 is posted whether or not a notification was raised.
                            MainHandler.getMainHandler().post(new EventRunnable(5));
                            break;
                        }
                        case 728553512: {
                            if (!type.equals("friend_accepted")) break;
                            // Same pattern as friend_added: a hint in the foreground, otherwise a
                            // social notification titled friend.req_title with an id based on id.
                            String acceptedLabel = LanguageStore.localizeUserName(event.optString("name"));
                            String acceptedMsg = ContextExtKt.formatTemplate("friend.accepted", IoUtils.pairOf("name", acceptedLabel));
                            if (AppGlobals.inForeground) {
                                AppGlobals.showHint(acceptedMsg);
                            } else {
                                Context app = AppGlobals.appContext;
                                int notificationId = (int) (event.optLong("id") & 0xFFFL) + 3000;
                                String line = ContextExtKt.formatTemplate("friend.req_title");
                                IoUtils.showSocialNotification(app, notificationId, line, acceptedMsg);
                            }
                            MainHandler.getMainHandler().post(new EventRunnable(0));
                            break;
                        }
                        case 1094968668: {
                            if (!type.equals("transcript_err")) break;
                            // Removes the pending transcript id and logs the refusal code. Unlike
                            // transcript_ok, no press timing is touched.
                            long requestId = event.optLong("id");
                            AppGlobals.pendingTranscripts.remove(Long.valueOf(requestId));
                            Log.w("PTT", "transcript " + requestId + " refused: " + event.optString("code"));
                            break;
                        }
                        case 1302890575: {
                            if (!type.equals("request_gone")) break;
                            // TaskRunner job 12 gets the whole event on the main thread.
                            MainHandler.getMainHandler().post(new TaskRunner(12, event));
                            break;
                        }
                        // Unknown types, including an empty "t", are ignored.
                        default:
                            break;
                    }
                }
            }
            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final Object call() {
        // Runs the branch for kind. Any throwable, checked or not, leaves through sneakyThrow
        // unchanged.
        try {
            String argument = this.payload;
            switch (this.kind) {
                case 0:
                    // The payload is used as the whole path of a GET request.
                    return ApiClient.instance.get(argument);
                case 1:
                    // The id is appended as is. Of the GET requests, only kind 13 runs its
                    // argument through Uri.encode.
                    return ApiClient.instance.get("/api/login/request?id=" + argument);
                case 2: {
                    ApiClient client = ApiClient.instance;
                    // Asks the server to revoke the agent named by the payload.
                    JSONObject payload = new JSONObject().put("agent", argument).put("action", "revoke");
                    return client.postJson("/api/agents/mine", payload);
                }
                case 3: {
                    ApiClient client = ApiClient.instance;
                    // The payload goes in the "client" field of the logout-all request.
                    JSONObject payload = new JSONObject().put("client", argument);
                    return client.postJson("/api/login/logout-all", payload);
                }
                case 4: {
                    // The payload is a path. Its cache file is named from the SHA-1 of the server
                    // base plus the path, so the same path on different servers gets different
                    // files.
                    MessageDigest digest = MessageDigest.getInstance("SHA-1");
                    SharedPreferences sharedPrefs = AppState.prefs;
                    String base = sharedPrefs.getString("server", "https://ptt.example");
                    // Trailing slashes are cut from the base before the path is appended. For
                    // example, base "x/" with path "/p" hashes "x/p".
                    byte[] urlBytes = (kotlin.text.StringsKt.trimEnd(base, '/') + argument).getBytes(kotlin.text.Charsets.UTF_8);
                    byte[] hash = digest.digest(urlBytes);
                    String key = l1.h_2.d0(hash, new JoinFormatter(3));
                    File cacheDir = AvatarHelper.cacheDir;
                    String diskKey = key + ".jpg";
                    File file = new File(cacheDir, diskKey);
                    byte[] bytes;
                    // A cached file is used only if it exists and is not empty. A zero-length file
                    // triggers a fresh download.
                    if (file.isFile() && file.length() > 0L) {
                        bytes = kotlin.io.FilesKt.readBytes(file);
                    } else {
                        bytes = ApiClient.fetchBytes(argument);
                        // Best-effort disk cache; failures are ignored.
                        try {
                            // Writing to a .tmp file and then renaming replaces the .jpg only
                            // after all bytes were written.
                            File tmpFile = new File(file.getPath() + ".tmp");
                            FileOutputStream output = new FileOutputStream(tmpFile);
                            try {
                                output.write(bytes);
                            } catch (Throwable writeError) {
                                // On a write error, the stream is closed through closeFinally and
                                // the error is rethrown, to be swallowed by the outer catch along
                                // with any open or rename failure.
                                IoUtils.closeFinally(output, writeError);
                                throw writeError;
                            }
                            output.close();
                            tmpFile.renameTo(file);
                        } catch (Throwable ignored) {
                        }
                    }
                    // decodeByteArray returns null for bytes that are not an image, which becomes
                    // an IllegalStateException that call() rethrows.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap == null) {
                        throw new IllegalStateException("not a picture");
                    }
                    return bitmap;
                }
                case 5:
                    // Fills set.about_sum with the payload as lang and a fixed version string.
                    return ContextExtKt.formatTemplate("set.about_sum", new k1.a_2("lang", argument), new k1.a_2("version", "0.4.720-test"));
                case 6:
                    // Kind 6 dispatches the payload as a server frame and returns Unit.
                    return handleEvent();
                case 7: {
                    ApiClient client = ApiClient.instance;
                    JSONObject payload = new JSONObject().put("phone", argument);
                    // The payload is the phone number sent to /api/sms/send.
                    return client.postJson("/api/sms/send", payload);
                }
                case 8: {
                    ApiClient client = ApiClient.instance;
                    JSONObject payload = new JSONObject().put("name", argument);
                    // The payload names the new group.
                    return client.postJson("/api/groups/create", payload);
                }
                case 9: {
                    ApiClient client = ApiClient.instance;
                    JSONObject payload = new JSONObject().put("code", argument);
                    // The payload is the group join code.
                    return client.postJson("/api/groups/join", payload);
                }
                case 10: {
                    ApiClient client = ApiClient.instance;
                    JSONObject payload = new JSONObject().put("device", argument);
                    // The payload names the device to log out.
                    return client.postJson("/api/me/devices/logout", payload);
                }
                case 11:
                    // The payload is appended as the whole query string, as is.
                    return ApiClient.instance.get("/api/hw/pair/request?" + argument);
                case 12: {
                    ApiClient client = ApiClient.instance;
                    JSONObject payload = new JSONObject().put("code", argument);
                    // The payload is the team join code.
                    return client.postJson("/api/teams/join", payload);
                }
                case 13:
                    // The code is encoded first, so "a b" is sent as "a%20b".
                    return ApiClient.instance.get("/api/teams/preview?code=" + Uri.encode(argument));
                case 14: {
                    ApiClient client = ApiClient.instance;
                    JSONObject payload = new JSONObject().put("name", argument);
                    // The payload names the new team.
                    return client.postJson("/api/teams/create", payload);
                }
                case 15: {
                    ApiClient client = ApiClient.instance;
                    JSONObject payload = new JSONObject().put("code", argument);
                    // The payload becomes the account's code.
                    return client.postJson("/api/me/code", payload);
                }
                default: {
                    // Every kind other than 0 to 15 renames the account to the payload.
                    ApiClient client = ApiClient.instance;
                    JSONObject payload = new JSONObject().put("name", argument);
                    return client.postJson("/api/me/name", payload);
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
