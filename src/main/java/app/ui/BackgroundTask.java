/*
 * Runs one of many small jobs on whatever thread executes it, choosing the job by the integer kind
 * and casting the two untyped slots, target and argument, to the types that job expects. Several
 * kinds hand work across threads: kind 1 runs an Action and posts a kind 2 task to the main
 * handler to deliver the outcome. Kind 3 puts a board-listen outcome into a blocking queue. Other
 * kinds decode and play stored Opus recordings, run the microphone capture loop with automatic
 * end-of-talk detection, fetch audio for transcription, and apply encrypted and plain socket
 * frames to the static state held in DevBridge, PttEngine, TtsPlayer and VoiceEngine. Any
 * throwable leaves run unchanged through sneakyThrow.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.CameraParametersCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

import app.collections.ArrayUtils;
import app.collections.Lists;
import app.concurrent.Releasable;
import app.fonts.TypefaceCallback;
import app.functional.Action;
import app.intrinsics.Checks;
import app.intrinsics.IntHolder;
import app.net.http.AudioUtil;
import app.net.http.NetworkUtil;
import app.os.HandlerCompat;
import app.ranges.IntIterator;
import app.ranges.IntRange;
import app.result.Failure;
import app.result.Pair;
import app.result.Result;
import app.socket.SocketHandle;
import app.tasks.TaskRunner;
import app.text.Charsets;
import app.text.DialogHolder;
import app.text.StringUtils;
import app.util.TextUtils2;

import xin.ymgymg.ptt.AdminPagesActivity;
import xin.ymgymg.ptt.BoardActivity;
import xin.ymgymg.ptt.DiagnosticsActivity;
import xin.ymgymg.ptt.MainActivity;
import xin.ymgymg.ptt.VoiceStudioActivity;
import kotlin.collections.CollectionsKt;

public class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run: 0 to 20 have their own cases, and any other value treats target
     * as a TypefaceCallback and argument as a Typeface.
     */
    public final int kind;
    /**
     * Holds the receiver or first input of the job; its runtime type must match what the case for
     * kind casts it to, or run fails with ClassCastException.
     */
    public final Object target;
    /**
     * Holds the second input of the job, cast per kind just like target.
     */
    public final Object argument;

    /**
     * Stores the first parameter in target and the third in argument, whatever the parameter names
     * say. For example, new BackgroundTask(callback, 2, e) gives target = callback and argument =
     * e.
     */
    public BackgroundTask(final Object o, final int kind, final Object target) {
        super();
        this.kind = kind;
        this.target = o;
        this.argument = target;
    }

    /**
     * Builds a kind 3 task. When run, it starts board listening on the activity and puts the
     * outcome into the queue, or an empty string if listening failed.
     */
    public BackgroundTask(final ArrayBlockingQueue queue, final BoardBridge token, final BoardActivity activity) {
        this.kind = 3;
        this.target = queue;
        this.argument = activity;
    }

    /**
     * Loads the packets, decodes them all into PCM chunks, and waits for the shared player floor.
     * It then streams the chunks to an AudioTrack, appends a short tone and some silence, and
     * polls until playback reaches the end. The finally block frees the track and decoder,
     * releases the floor and calls the playback callback on every exit path, including cancel and
     * failure.
     */
    private void playRecording() {
        final Action loader = (Action) this.target;
        final PendingTask playback = (PendingTask) this.argument;
        AudioTrack track = null;
        OpusDecoder decoder = null;
        try {
            try {
                // If the loader throws, the catch shows a hint. The finally block still runs with
                // track and decoder both null, so only the floor release and the callback take
                // effect.
                final List packets = (List) loader.invoke();
                playback.started = true;
                decoder = HeadsetAudio.codecFactory.createDecoder();
                final AutoGainLimiter limiter = new AutoGainLimiter(6500.0f, 4.0f, 1.5f);
                final ArrayList chunks = new ArrayList<>();
                final IntHolder sampleRate = new IntHolder();
                // Decoding starts from 48000. The same holder goes to every collector, so the
                // track is created with whatever value the holder has after draining.
                sampleRate.value = 48000;
                final Iterator iterator = packets.iterator();
                while (iterator.hasNext()) {
                    final byte[] packet = (byte[]) iterator.next();
                    // Cancellation stops queuing more packets, but the drain below still runs on
                    // what was already queued.
                    if (playback.isCancelled()) {
                        break;
                    }
                    decoder.queuePacket(packet, new PcmChunkCollector(sampleRate, chunks, limiter, 0));
                }
                // Pulls out output still held in the decoder after the last packet, with a limit
                // of 5000; its chunks land in the same list.
                decoder.drainOutput(new PcmChunkCollector(sampleRate, chunks, limiter, 1), 5000L);
                if (!playback.isCancelled() && !chunks.isEmpty()) {
                    // This may block until the player floor is free. Cancellation and emptiness
                    // are checked again right after, because playback may have been cancelled
                    // during the wait.
                    PttFloorQueue.waitPlayerFree(playback.state, new QueuedTask(12, playback));
                }
                if (!playback.isCancelled() && !chunks.isEmpty()) {
                    track = AudioUtil.createAudioTrack(sampleRate.value, 500);
                    track.play();
                    Log.i("", "rec play id=" + playback.id + "" + playback.index + " start");
                    long written = 0L;
                    for (final Object chunk : chunks) {
                        final short[] samples = (short[]) chunk;
                        if (playback.isCancelled()) {
                            break;
                        }
                        // Write mode 0 is WRITE_BLOCKING, so each call returns only once all
                        // samples are queued. written counts the samples handed over, for the end
                        // check below.
                        track.write(samples, 0, samples.length, 0);
                        written += samples.length;
                    }
                    if (!playback.isCancelled()) {
                        final Pair[] tones = new Pair[2];
                        tones[0] = new Pair(0, 80);
                        tones[1] = new Pair(620, 120);
                        final short[] tone = ToneSynth.synthesize(sampleRate.value, Lists.toMap(tones), 0.35f);
                        track.write(tone, 0, tone.length, 0);
                        // The tone is counted into the end position so that the wait below covers
                        // it too.
                        final long endPosition = written + tone.length;
                        // Trailing silence pushes the last samples out of the buffer.
                        final int bufferSizeInFrames = track.getBufferSizeInFrames();
                        track.write(new short[bufferSizeInFrames], 0, bufferSizeInFrames, 0);
                        final long deadline = System.currentTimeMillis() + 3000;
                        // getPlaybackHeadPosition returns an int that wraps past 2^31, and masking
                        // reads it as unsigned; for example -1 becomes 4294967295. The loop polls
                        // every 30 ms and stops on cancel, on reaching endPosition, or after 3000
                        // ms.
                        while (!playback.isCancelled() && (track.getPlaybackHeadPosition() & 0xFFFFFFFFL) < endPosition
                                && System.currentTimeMillis() < deadline) {
                            Thread.sleep(30L);
                        }
                    }
                }
            } catch (final Exception ex) {
                Log.w("", "recording play", ex);
                // The hint carries the exception message as its err parameter; the exception is
                // not rethrown.
                PttEngine.showHint(NetworkUtil.formatTemplate("hist.play_failed", new Pair[] {new Pair("err", ex.getMessage())}));
            }
        } finally {
            // Each teardown call has its own try so that a failure in one does not skip the others
            // or the release.
            if (track != null) {
                try {
                    track.pause();
                } catch (final Throwable ignored) {
                }
                try {
                    track.flush();
                } catch (final Throwable ignored) {
                }
                try {
                    track.stop();
                } catch (final Throwable ignored) {
                }
                track.release();
            }
            if (decoder != null) {
                decoder.release();
            }
            Log.i("", "rec play id=" + playback.id + "" + playback.index + " end");
            // Runs on every exit path, so the floor and the callback are reached even when
            // loading, decoding or waiting failed.
            PttFloorQueue.release(playback.state);
            playback.callback.invoke(playback);
        }
    }

    /**
     * On success it records the warm-up time and schedules a VoiceTask(9) on the main handler
     * 300000 ms (five minutes) later. On any throwable it logs the id from argument, which is cast
     * to VoiceParams only in that path, and resets the engine.
     */
    private void warmUpVoice() {
        final VoiceModel model = (VoiceModel) this.target;
        try {
            VoiceEngine.warmUp(model);
            VoiceEngine.lastWarmUpAt = System.currentTimeMillis();
            AppExecutors.mainHandler.postDelayed(new VoiceTask(9), 300000L);
        } catch (final Throwable t) {
            Log.w("", "voice " + ((VoiceParams) argument).id + " warm-up failed", t);
            VoiceEngine.reset();
        }
    }

    /**
     * Each case returns on its own. The outer catch passes any throwable to sneakyThrow, so
     * checked exceptions such as InterruptedException from the queue put leave run unwrapped.
     */
    @Override
    public void run() {
        try {
            Object e;
            switch (kind) {
                case 0: {
                    // Duration 0 is Toast.LENGTH_SHORT. The text goes through StringUtils.truncate
                    // with a limit of 200 before display.
                    Toast.makeText((AdminPagesActivity) target, (CharSequence) StringUtils.truncate((String) argument, 200), 0).show();
                    return;
                }
                case 1: {
                    try {
                        // Runs the Action on the current thread and turns any throwable into a
                        // Failure, so the callback always gets an outcome.
                        e = ((Action) target).invoke();
                    } catch (final Throwable t) {
                        e = new Failure(t);
                    }
                    // Here the callback becomes target and the outcome becomes argument of the
                    // kind 2 task, which delivers it on the main thread.
                    AppExecutors.mainHandler.post(new BackgroundTask((Function1) argument, 2, e));
                    return;
                }
                case 2: {
                    try {
                        ((Function1) target).invoke(new Result(argument));
                    } catch (final Exception ex) {
                        // Exceptions from the callback are logged and swallowed; Errors still
                        // reach the outer catch.
                        AudioUtil.logException("ui callback", ex);
                    }
                    return;
                }
                case 3: {
                    try {
                        e = BoardActivity.startListening((BoardActivity) argument);
                    } catch (final Throwable t2) {
                        e = new Failure(t2);
                    }
                    // A failed listen is logged and replaced by an empty string, so the queue
                    // always receives exactly one item.
                    final Throwable exceptionOrNull = Result.exceptionOrNull(e);
                    if (exceptionOrNull != null) {
                        Log.w("", "board listen", exceptionOrNull);
                        e = "";
                    }
                    ((ArrayBlockingQueue) target).put(e);
                    return;
                }
                case 4: {
                    final String s = (String) argument;
                    // Frames from a socket that is no longer DevBridge.socket (compared by
                    // identity) are dropped before parsing.
                    if (DevBridge.socket != (SocketHandle) target) {
                        return;
                    }
                    try {
                        e = new JSONObject(s);
                    } catch (final Throwable t3) {
                        e = new Failure(t3);
                    }
                    final JSONObject otherwise = (JSONObject) ((e instanceof Failure) ? null : e);
                    // Text that is not valid JSON is dropped without notifying listeners.
                    if (otherwise == null) {
                        return;
                    }
                    final String optString = otherwise.optString("");
                    if (optString != null) {
                        final ConnectionState2 macOffline = ConnectionState2.MAC_OFFLINE;
                        final ConnectionState2 online = ConnectionState2.ONLINE;
                        // Keys are matched by hash first, then by equals.
                        switch (optString.hashCode()) {
                            case -1276666629: {
                                if (!optString.equals("presence")) {
                                    break;
                                }
                                // Keeps the previous state so that sendHello runs only when
                                // presence changes into online, not on every repeated online
                                // report.
                                final ConnectionState2 state3 = DevBridge.state;
                                ConnectionState2 state4;
                                if (otherwise.optBoolean("online")) {
                                    state4 = online;
                                } else {
                                    state4 = macOffline;
                                }
                                DevBridge.state = state4;
                                if (state4 == online && state3 != online) {
                                    DevBridge.sendHello();
                                }
                                // A report that the peer is offline also switches dev mode off.
                                if (DevBridge.state == macOffline) {
                                    DevBridge.devEnabled = false;
                                }
                                break;
                            }
                            case -934795532: {
                                if (!optString.equals("region")) {
                                    break;
                                }
                                // State-only frames set the bridge state and clear
                                // connectRequested so no connect stays pending.
                                DevBridge.state = ConnectionState2.REGION;
                                DevBridge.connectRequested = false;
                                break;
                            }
                            case -109176622: {
                                if (!optString.equals("unpaired")) {
                                    break;
                                }
                                // Clears the stored dev preferences before the state becomes
                                // UNPAIRED.
                                HeadsetAudio.clearDevPrefs();
                                DevBridge.state = ConnectionState2.UNPAIRED;
                                DevBridge.connectRequested = false;
                                break;
                            }
                            case 109: {
                                if (!optString.equals("")) {
                                    break;
                                }
                                final byte[] sessionKey = DevBridge.sessionKey;
                                // Without a session key the frame cannot be opened and is dropped
                                // without notifying listeners.
                                if (sessionKey == null) {
                                    return;
                                }
                                final String optString2 = otherwise.optString("");
                                String s2 = null;
                                // The payload is AES-GCM sealed with the session key; the first 12 bytes are the IV.
                                try {
                                    final byte[] decode = CryptoUtil.dec.decode(optString2);
                                    final Cipher instance = Cipher.getInstance("AES/GCM/NoPadding");
                                    // Mode 2 is Cipher.DECRYPT_MODE. The GCM tag is 128 bits and
                                    // the IV is read from offset 0 for 12 bytes; doFinal then
                                    // decrypts from byte 12 to the end.
                                    instance.init(2, new SecretKeySpec(sessionKey, "AES"), new GCMParameterSpec(128, decode, 0, 12));
                                    final byte[] doFinal = instance.doFinal(decode, 12, decode.length - 12);
                                    s2 = new String(doFinal, Charsets.UTF_8);
                                } catch (final Exception ex2) {
                                }
                                JSONObject otherwise2;
                                if (s2 != null) {
                                    Object e2;
                                    try {
                                        e2 = new JSONObject(s2);
                                    } catch (final Throwable t4) {
                                        e2 = new Failure(t4);
                                    }
                                    otherwise2 = (JSONObject) ((e2 instanceof Failure) ? null : e2);
                                } else {
                                    otherwise2 = null;
                                }
                                // A frame that does not decrypt, or decrypts to something that is
                                // not JSON, is logged and dropped, and listeners are not notified.
                                if (otherwise2 == null) {
                                    Log.w("", "dev: a frame that doesn't open with our key");
                                    return;
                                }
                                final String optString3 = otherwise2.optString("session");
                                final boolean b = optString3.length() == 0 || optString3.equals(DevBridge.getSession());
                                final String optString4 = otherwise2.optString("");
                                if (optString4 != null) {
                                    final ArrayList<LabeledText> logs = DevBridge.logs;
                                    switch (optString4) {
                                        case "msg": {
                                            if (!b) {
                                                break;
                                            }
                                            final LabeledText latestEntry2 = DevBridge.latestEntry;
                                            final String optString9 = otherwise2.optString("text");
                                            if (latestEntry2 != null) {
                                                // The final message text replaces the entry that
                                                // streamed deltas built; with no streaming entry, a
                                                // new log line is added instead.
                                                latestEntry2.text = optString9;
                                            } else {
                                                DevBridge.addLog("claude", optString9);
                                            }
                                            // Clearing the streaming entry makes the next text
                                            // delta start a fresh log line.
                                            DevBridge.latestEntry = null;
                                            break;
                                        }
                                        case "auth": {
                                            // A login problem turns off auto-reconnect and logs a
                                            // localized error.
                                            DevBridge.autoReconnect = false;
                                            DevBridge.addLog("error", NetworkUtil.formatTemplate("dev.claude_login"));
                                            break;
                                        }
                                        case "busy": {
                                            DevBridge.addLog("note", NetworkUtil.formatTemplate("dev.busy"));
                                            break;
                                        }
                                        case "text": {
                                            if (!b) {
                                                break;
                                            }
                                            LabeledText latestEntry = DevBridge.latestEntry;
                                            // The first delta of a reply creates an entry with the
                                            // same label msg uses, added straight to logs and
                                            // remembered for later deltas.
                                            if (latestEntry == null) {
                                                latestEntry = new LabeledText("claude", "");
                                                logs.add(latestEntry);
                                                DevBridge.latestEntry = latestEntry;
                                            }
                                            latestEntry.text = latestEntry.text + otherwise2.optString("delta");
                                            break;
                                        }
                                        case "todo": {
                                            if (!b) {
                                                break;
                                            }
                                            final JSONArray optJSONArray = otherwise2.optJSONArray("items");
                                            // A missing items array gives length 0, so the loop
                                            // never dereferences the null array.
                                            final IntRange intRange = AudioUtil.intRange(0, (optJSONArray != null) ? optJSONArray.length() : 0);
                                            final ArrayList<JSONObject> list = new ArrayList<>();
                                            final Iterator iterator5 = intRange.iterator();
                                            while (((IntIterator) iterator5).hasNext) {
                                                final int intValue = ((IntIterator) iterator5).nextInt();
                                                final JSONObject optJSONObject = optJSONArray.optJSONObject(intValue);
                                                // Items that are not JSON objects are skipped.
                                                if (optJSONObject != null) {
                                                    list.add(optJSONObject);
                                                }
                                            }
                                            final ArrayList sentinel = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
                                            for (final JSONObject obj : list) {
                                                final String optString6 = obj.optString("text");
                                                final String optString7 = obj.optString("status");
                                                sentinel.add(new Pair(optString6, optString7));
                                            }
                                            // The list of (text, status) pairs replaces the
                                            // previous list as a whole.
                                            DevBridge.sentinel = sentinel;
                                            break;
                                        }
                                        case "tool": {
                                            if (!b) {
                                                break;
                                            }
                                            final String optString5 = otherwise2.optString("text");
                                            // The tool text becomes the status line and a log
                                            // line, and it ends the streaming reply.
                                            DevBridge.statusText = optString5;
                                            DevBridge.latestEntry = null;
                                            DevBridge.addLog("tool", optString5);
                                            break;
                                        }
                                        case "turn": {
                                            // Only a phase of exactly "start" marks the turn as
                                            // running. Any other phase ends it and clears the
                                            // status and the streaming entry.
                                            if (Checks.areEqual(otherwise2.optString("phase"), "start")) {
                                                DevBridge.devEnabled = true;
                                                DevBridge.statusText = "";
                                                break;
                                            }
                                            DevBridge.devEnabled = false;
                                            DevBridge.statusText = "";
                                            DevBridge.latestEntry = null;
                                            // optBoolean yields false when the value is absent, so
                                            // an end-of-turn frame without it is logged as failed.
                                            if (!otherwise2.optBoolean("")) {
                                                DevBridge.addLog("error", NetworkUtil.formatTemplate("dev.turn_failed"));
                                                break;
                                            }
                                            // Find the newest reply from the assistant.
                                            final ListIterator<LabeledText> listIterator = logs.listIterator(logs.size());
                                            LabeledText value = null;
                                            while (listIterator.hasPrevious()) {
                                                final LabeledText candidate = listIterator.previous();
                                                if (candidate.label.equals("claude")) {
                                                    value = candidate;
                                                    break;
                                                }
                                            }
                                            if (value != null) {
                                                final ActionHandler2 bridgeListener = DevBridge.bridgeListener;
                                                if (bridgeListener != null) {
                                                    // Hands the newest reply text to the listener, but
                                                    // only when such an entry exists and a listener is
                                                    // set.
                                                    bridgeListener.invoke(value.text);
                                                }
                                            }
                                            break;
                                        }
                                        case "state": {
                                            DevBridge.devEnabled = otherwise2.optBoolean("running");
                                            // The auth value defaults to true when absent, so
                                            // auto-reconnect stays on unless the frame says
                                            // otherwise.
                                            DevBridge.autoReconnect = otherwise2.optBoolean("auth", true);
                                            DevBridge.defaultValue = DevBridge.parseItems(otherwise2.optJSONArray("sessions"));
                                            break;
                                        }
                                        case "history": {
                                            // History needs an exact session match; unlike the
                                            // other types, an empty session field does not count
                                            // as a match.
                                            if (!optString3.equals(DevBridge.getSession())) {
                                                break;
                                            }
                                            // The log list is rebuilt from scratch. Entries that
                                            // are not objects are skipped, and each entry's role
                                            // becomes its label.
                                            logs.clear();
                                            DevBridge.latestEntry = null;
                                            final JSONArray optJSONArray2 = otherwise2.optJSONArray("items");
                                            int length;
                                            if (optJSONArray2 != null) {
                                                length = optJSONArray2.length();
                                            } else {
                                                length = 0;
                                            }
                                            for (int i = 0; i < length; ++i) {
                                                final JSONObject optJSONObject2 = optJSONArray2.optJSONObject(i);
                                                if (optJSONObject2 != null) {
                                                    final String role = optJSONObject2.optString("role");
                                                    DevBridge.addLog(role, TextUtils2.optFormatted(role, "optString(...)", optJSONObject2, "text", "optString(...)"));
                                                }
                                            }
                                            break;
                                        }
                                        case "sessions": {
                                            DevBridge.defaultValue = DevBridge.parseItems(otherwise2.optJSONArray("items"));
                                            break;
                                        }
                                        case "session": {
                                            // A session already set is kept; only the first
                                            // session frame stores one.
                                            if (DevBridge.getSession() != null) {
                                                break;
                                            }
                                            final String optString8 = otherwise2.optString("");
                                            final SharedPreferences prefs = HeadsetAudio.prefs;
                                            if (prefs == null) {
                                                // The prefs must be initialized before a session can
                                                // be saved.
                                                Checks.throwUninitialized("");
                                                throw null;
                                            }
                                            prefs.edit().putString("dev_session", optString8).apply();
                                            // After saving the session, asks the peer for its
                                            // session list over the encrypted channel.
                                            final JSONObject put = new JSONObject().put("", "sessions");
                                            DevBridge.sendEncrypted(put);
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                                break;
                            }
                            case 108386723: {
                                if (!optString.equals("ready")) {
                                    break;
                                }
                                ConnectionState2 state2;
                                // Unlike presence, ready sends hello every time it reports online,
                                // even if the state was already online.
                                if (otherwise.optBoolean("online")) {
                                    state2 = online;
                                } else {
                                    state2 = macOffline;
                                }
                                DevBridge.state = state2;
                                if (state2 == online) {
                                    DevBridge.sendHello();
                                }
                                break;
                            }
                            case 1090898198: {
                                if (!optString.equals("relogin")) {
                                    break;
                                }
                                DevBridge.state = ConnectionState2.FAILED;
                                DevBridge.connectRequested = false;
                                break;
                            }
                            case 1610573539: {
                                if (!optString.equals("not_admin")) {
                                    break;
                                }
                                DevBridge.state = ConnectionState2.FAILED;
                                DevBridge.connectRequested = false;
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    // Listeners are notified after every plain frame that parsed, including
                    // unknown types. The early returns above skip this call.
                    DevBridge.notifyListeners();
                    return;
                }
                case 5: {
                    final View view = ((OptionRow) target).header;
                    // Asks to scroll the header into view, clipping the rectangle to at most 400
                    // dp of its height. For example, a 1500 px header at density 2 gives a
                    // rectangle 800 px tall; false allows a smooth scroll.
                    view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), Math.min(view.getHeight(), ViewUtils.dpToPx((DiagnosticsActivity) argument, 400))), false);
                    return;
                }
                case 6: {
                    final Context appContext = PttEngine.appContext;
                    // The app context must have been set before the headset mic can be opened.
                    if (appContext == null) {
                        Checks.throwUninitialized("app");
                        throw null;
                    }
                    HeadsetAudio.openHeadsetMic(appContext, new DispatchFunction((TalkSession) target, 8, (String) argument));
                    return;
                }
                case 7: {
                    final TalkSession pttSession = (TalkSession) target;
                    // A transcript holds at most 3000 chunks; chunks past that are dropped.
                    if (pttSession.transcript.size() < 3000) {
                        pttSession.transcript.add((short[]) argument);
                    }
                    return;
                }
                case 8: {
                    final MsgItem msgItem = (MsgItem) target;
                    Pair pair;
                    try {
                        final OpusDecoder opusDecoder = new OpusDecoder();
                        final ArrayList<short[]> list2 = new ArrayList<short[]>();
                        final IntHolder intHolder = new IntHolder();
                        intHolder.value = 48000;
                        try {
                            // Fetches the message's stored packets by id and decodes each one.
                            for (final byte[] packet : (List<byte[]>) AudioUtil.castList(ApiClient.fetchBytes("/api/audio/" + msgItem.msgId))) {
                                opusDecoder.queuePacket(packet, new ShortChunkCollector(intHolder, list2, 0));
                            }
                            opusDecoder.drainOutput(new ShortChunkCollector(intHolder, list2, 1), 5000L);
                        } finally {
                            // The decoder is released even if the fetch or decoding throws.
                            opusDecoder.release();
                        }
                        // Concatenates the chunks in order. For example, chunks of 960 and 480
                        // samples make a 1440-sample array, with the second copied in at offset
                        // 960.
                        int n = 0;
                        for (final short[] chunk : list2) {
                            n += chunk.length;
                        }
                        final short[] array = new short[n];
                        int i = 0;
                        for (final short[] chunk : list2) {
                            ArrayUtils.copyInto(chunk, array, i);
                            i += chunk.length;
                        }
                        pair = new Pair(array, intHolder.value);
                    } catch (final Exception ex3) {
                        Log.w("", "transcribe fetch", ex3);
                        pair = null;
                    }
                    final MainCallback callback = (MainCallback) argument;
                    // Any fetch or decode failure posts TaskRunner(9, callback) to the main thread
                    // instead of transcribing.
                    if (pair == null) {
                        AppExecutors.mainHandler.post(new TaskRunner(9, callback));
                    } else {
                        // Transcribes the joined samples with the rate the holder has after
                        // decoding.
                        AsrModelManager.transcribe((short[]) pair.first, ((Number) pair.second).intValue(), null, new DispatchFunction(msgItem, 7, callback));
                    }
                    return;
                }
                case 9: {
                    final TalkSession pttSession2 = (TalkSession) target;
                    // Frames for a session that is no longer the current talk are dropped, and
                    // they are not counted.
                    if (PttEngine.currentTalk == pttSession2) {
                        ++pttSession2.frameCount;
                        PttEngine.countUsage("tx_frames");
                        final byte[] frame = (byte[]) argument;
                        // While TALKING the frame goes into the send deque and is pumped at once;
                        // in other states it is held in pendingChunks.
                        if (pttSession2.state == CallState2.TALKING) {
                            pttSession2.frames.addLast(frame);
                            PttEngine.pumpFrames(pttSession2);
                        } else {
                            pttSession2.pendingChunks.add(frame);
                        }
                    }
                    return;
                }
                case 10: {
                    final Action appState = ((MainActivity) target).appState;
                    final Object renew = ((DialogHolder) argument).value;
                    if (renew == null) {
                        Checks.throwUninitialized("renew");
                        throw null;
                    }
                    final Action action = (Action) renew;
                    // The renew action runs only if it is still the activity's appState (compared
                    // by identity), so a renewal that has since been replaced does nothing.
                    if (appState == action) {
                        action.invoke();
                    }
                    return;
                }
                case 11: {
                    final PttRecorder recorder = (PttRecorder) this.target;
                    final AudioRecord audioRecord = (AudioRecord) this.argument;
                    final long currentTimeMillis = System.currentTimeMillis();
                    OpusEncoder encoder = null;
                    long samplesSent = 0L;
                    try {
                        // Reads 320-sample frames, which the 16 kHz lead-in and the 20 ms steps
                        // below treat as 20 ms each. The loop runs until recorder.recording goes
                        // false. Each frame passes the lead-in skip, the start gate, optional end
                        // detection, the limiter and the level report, then goes to the encoder.
                        audioRecord.startRecording();
                        encoder = HeadsetAudio.codecFactory.createEncoder();
                        final AutoGainLimiter limiter = new AutoGainLimiter(4100.0f, 6.0f, 2.0f);
                        final short[] frame = new short[320];
                        // Samples dropped at the start (16 kHz).
                        int samplesLeft = recorder.leadInMs * 16000 / 1000;
                        double noiseFloor = -1.0;
                        boolean firstFrame = false;
                        boolean autoEnded = false;
                        int loudFrames = 0;
                        boolean reportSpeech = false;
                        long listenedMs = 0L;
                        long silenceMs = 0L;
                        while (recorder.recording) {
                            int filled = 0;
                            while (filled < 320) {
                                final int read = audioRecord.read(frame, filled, 320 - filled);
                                // A read of zero or less stops filling. The partial frame is then
                                // logged and ends recording.
                                if (read <= 0) {
                                    break;
                                }
                                filled += read;
                            }
                            if (filled < 320) {
                                Log.w("", "record read short " + filled);
                                break;
                            }
                            if (samplesLeft > 0) {
                                samplesLeft -= 320;
                                continue;
                            }
                            if (!recorder.enabled) {
                                // Frames are discarded until the recorder is enabled. After 4000
                                // ms from the start the gate opens by itself and a warning is
                                // logged.
                                if (System.currentTimeMillis() - currentTimeMillis < 4000L) {
                                    continue;
                                }
                                recorder.enabled = true;
                                Log.w("", "record gate: opened without the start sound");
                            }
                            if (!firstFrame) {
                                // Whether to publish pendingStop is decided once, at the first
                                // frame that passes the gate.
                                reportSpeech = recorder.lastSpeechTime > 0L;
                                Log.i("", "talk first audio frame " + (System.currentTimeMillis() - currentTimeMillis) + " ms after the key");
                                firstFrame = true;
                            }
                            double sum = 0.0;
                            for (int j = 0; j < 320; ++j) {
                                final double sample = frame[j];
                                sum = sample * sample + sum;
                            }
                            // Computes the RMS of the raw frame before the limiter runs, so
                            // detection sees unprocessed levels.
                            final double sqrt = Math.sqrt(sum / 320);
                            if (sqrt > 280.0) {
                                // Each frame above an RMS of 280 adds 20 ms to lastEventTime.
                                recorder.lastEventTime += 20L;
                            }
                            // lastSpeechTime serves as the pause length in ms that ends a talk.
                            // Zero or below turns auto-end off, and it stops once auto-end has
                            // fired.
                            final long pauseMs = recorder.lastSpeechTime;
                            if (pauseMs > 0L && !autoEnded) {
                                // Slowly rising noise floor that follows quieter frames quickly.
                                if (noiseFloor < 0.0) {
                                    noiseFloor = sqrt;
                                } else if (sqrt < noiseFloor) {
                                    // A quieter frame pulls the floor 20% of the way down toward
                                    // it. A louder one raises it by only 0.3% plus 0.05 per frame,
                                    // so brief loud speech barely moves it.
                                    noiseFloor = 0.2 * sqrt + noiseFloor * 0.8;
                                } else {
                                    noiseFloor = noiseFloor * 1.003 + 0.05;
                                }
                                // For example, a floor of 100 gives a threshold of 350, while a
                                // floor of 60 stays at the minimum of 280.
                                final boolean loud = sqrt > Math.max(280.0, noiseFloor * 3.5);
                                listenedMs += 20L;
                                if (loud) {
                                    loudFrames++;
                                    silenceMs = 0L;
                                } else {
                                    silenceMs += 20L;
                                }
                                // Speech counts once loud frames total 200 ms (10 frames). They
                                // need not be consecutive.
                                final boolean spoke = loudFrames * 20L >= 200L;
                                if (reportSpeech) {
                                    recorder.pendingStop = spoke;
                                }
                                // Ends after a silence of pauseMs following speech, or after 8000
                                // ms with no speech. The callback gets whether speech was heard,
                                // and autoEnded makes this fire at most once; recording itself
                                // goes on until recording turns false.
                                if (spoke && silenceMs >= pauseMs || !spoke && listenedMs >= 8000L) {
                                    final String reason = spoke ? "pause of " + silenceMs + "" : "nothing said";
                                    Log.i("", "talk auto-end: " + reason + " after " + listenedMs + "");
                                    final Function1 onAutoEnd = recorder.onAutoEnd;
                                    if (onAutoEnd != null) {
                                        onAutoEnd.invoke(spoke);
                                    }
                                    autoEnded = true;
                                }
                            }
                            limiter.process(frame, 320);
                            final Function1 onFrame = recorder.onFrame;
                            if (onFrame != null) {
                                // The callback gets a copy because the frame array is reused for
                                // the next read.
                                onFrame.invoke(Arrays.copyOf(frame, 320));
                            }
                            int peak = 0;
                            for (int j = 0; j < 320; j++) {
                                peak = Math.max(peak, Math.abs(frame[j]));
                            }
                            // Reports the peak over 32768, a level between 0 and 1; a sample of
                            // -32768 gives exactly 1.0.
                            recorder.onSpeechStart.invoke(peak / 32768.0f);
                            encoder.writePcm(frame, recorder.onAudio);
                            samplesSent += 320;
                        }
                        // End-of-stream is sent only when the loop exits normally; an exception
                        // skips it.
                        encoder.sendEndOfStream(recorder.onAudio);
                    } catch (final Exception ex4) {
                        Log.e("", "recorder", ex4);
                    } finally {
                        // Stop may throw if recording never started, so it is isolated and the
                        // record is always released.
                        try {
                            audioRecord.stop();
                        } catch (final Throwable ignored) {
                        }
                        audioRecord.release();
                        if (encoder != null) {
                            encoder.close();
                        }
                        // Always resets the level to 0 and reports the total samples encoded,
                        // including after a failure.
                        recorder.onSpeechStart.invoke(0.0f);
                        recorder.onSpeechEnd.invoke(samplesSent);
                    }
                    return;
                }
                case 12: {
                    playRecording();
                    return;
                }
                case 13: {
                    TtsPlayer.speak((MsgItem) target, (VoiceParams) argument);
                    return;
                }
                case 14: {
                    final TtsUtterance ttsUtterance = (TtsUtterance) target;
                    // Acts only if this utterance is still the current one. It marks the utterance
                    // closed, adds the empty-samples marker to its queue, clears current and falls
                    // back to the engine for the message.
                    if (TtsPlayer.current == ttsUtterance) {
                        ttsUtterance.closed = true;
                        ttsUtterance.queue.add(TtsUtterance.EMPTY_SAMPLES);
                        TtsPlayer.current = null;
                        TtsPlayer.fallBackToEngine((MsgItem) argument);
                    }
                    return;
                }
                case 15: {
                    final String message = ((Exception) this.argument).getMessage();
                    ((DiagnosticsCallback3) this.target).invoke(message == null ? NetworkUtil.formatTemplate("net.failed") : message);
                    return;
                }
                case 16: {
                    // The action is skipped once the activity is no longer alive.
                    if (ViewUtils.isActivityAlive((VoiceStudioActivity) this.target)) {
                        ((Action) this.argument).invoke();
                    }
                    return;
                }
                case 17: {
                    warmUpVoice();
                    return;
                }
                case 18: {
                    // Math.max(5000 - 4000, 1) is 1000, so nextInt returns 0 to 999 and the
                    // StartupTask runs 5000 to 5999 ms later on the main looper.
                    HandlerCompat.createAsync(Looper.getMainLooper()).postDelayed((Runnable) new StartupTask((Context) this.argument, 1), (long) new Random().nextInt(Math.max(5000 - 4000, 1)) + 5000);
                    return;
                }
                case 19: {
                    ((CameraInstance) this.target).changeCameraParameters((CameraParametersCallback) this.argument);
                    return;
                }
                case 20: {
                    final Runnable runnable = (Runnable) this.argument;
                    final Releasable releasable = (Releasable) this.target;
                    try {
                        runnable.run();
                    } finally {
                        // Release runs even when the runnable throws, and the exception still
                        // propagates afterwards.
                        releasable.release();
                    }
                    return;
                }
                default: {
                    ((TypefaceCallback) target).onFontLoaded((Typeface) argument);
                    return;
                }
            }
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
