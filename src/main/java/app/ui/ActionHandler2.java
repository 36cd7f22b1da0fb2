/*
 * Implements one Function1 whose behaviour is fixed by the integer passed at construction, with
 * invoke switching on that value to pick a branch. Some branches turn JSON responses into shared
 * static state (acknowledgements through AckManager, AdConfig, and the flow cards in TimeUtil,
 * which then notifies its listeners). Others format bytes as hex, save text fields to
 * HeadsetAudio.prefs, append dev speech to HistoryStore, or start diagnostics actions such as a
 * microphone loopback and a test tone. Each branch casts its argument to its own type, so a caller
 * must pass the type the chosen kind expects or invoke throws ClassCastException.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.functional.Action;
import app.net.http.AudioUtil;
import app.net.http.NetworkUtil;
import app.tasks.TaskRunner;
import app.text.TextUtils2;

import xin.ymgymg.ptt.BoardActivity;
import xin.ymgymg.ptt.DevActivity;
import xin.ymgymg.ptt.DiagnosticsActivity;
import xin.ymgymg.ptt.FeedbackActivity;
import xin.ymgymg.ptt.HeadsetTestActivity;
import kotlin.collections.CollectionsKt;

public class ActionHandler2 implements Function1 {

    /**
     * Selects the branch in invoke; 0 to 28 have their own cases, and every other value falls to
     * the default branch, which expects a Float.
     */
    public final int kind;

    public ActionHandler2(int i) {
        this.kind = i;
    }

    /**
     * The activity argument is not stored; this constructor only fixes kind 8, the branch that
     * copies dev text into the history list.
     */
    public ActionHandler2(DevActivity activity) {
        this.kind = 8;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 0: {
                // When the wrapped value is not a k1.b_2 it is treated as a JSONObject; otherwise
                // nothing is acknowledged and the branch just returns.
                Object value = ((k1.c_2) p0).a;
                if (!(value instanceof k1.b_2)) {
                    JSONArray items = ((JSONObject) value).optJSONArray("items");
                    if (items != null) {
                        int i = items.length();
                        // Every element of "items" must be a JSON object, because getJSONObject
                        // throws on anything else and the whole loop aborts at that element.
                        for (int n = 0; n < i; n++) {
                            Context context = AckManager.appContext;
                            JSONObject j;
                            try {
                                j = items.getJSONObject(n);
                            } catch (JSONException e) {
                                // rethrow lets the checked JSONException leave invoke unchanged,
                                // even though Function1.invoke declares no checked exceptions.
                                throw rethrow(e);
                            }
                            x1.e_2.d("getJSONObject(...)", j);
                            AckManager.sendAckFor(ViewUtils.parseItem(j), false);
                        }
                    }
                }
                return k1.g.a;
            }
            case 1: {
                Object value = ((k1.c_2) p0).a;
                if (!(value instanceof k1.b_2)) {
                    // The flag passed as false here is the same flag case 0 passes to sendAckFor;
                    // applyConfig runs only for a non-k1.b_2 value.
                    AdConfig.applyConfig((JSONObject) value, false);
                }
                if (k1.c_2.a(value) != null) {
                    AdConfig.fetchedAt = 0L;
                }
                return k1.g.a;
            }
            case 2: {
                String it = (String) p0;
                x1.e_2.e("it", it);
                // The template text is filled with the "days" and "max" values from AdConfig, and
                // the formatted result gets a fixed prefix character and a space.
                return "\u2713 ".concat(NetworkUtil.formatTemplate(it, new k1.a_2[]{new k1.a_2("days", AdConfig.rewardDays), new k1.a_2("max", AdConfig.maxDays)}));
            }
            case 3:
                // Formats one byte as two lowercase hex digits; %x treats a Byte as unsigned, so
                // 10 gives "0a" and -1 gives "ff".
                return String.format("%02x", Arrays.copyOf(new Object[]{((Byte) p0).byteValue()}, 1));
            case 4: {
                byte[] bytes = (byte[]) p0;
                int instanceId = BoardActivity.instanceId;
                x1.e_2.e("it", bytes);
                return k1.g.a;
            }
            case 5: {
                ((Float) p0).getClass();
                int instanceId = BoardActivity.instanceId;
                return k1.g.a;
            }
            case 6:
                // Same formatting as case 3, for a second caller that needs its own instance.
                return String.format("%02x", Arrays.copyOf(new Object[]{((Byte) p0).byteValue()}, 1));
            case 7: {
                View it = (View) p0;
                int instanceId = DevActivity.instanceId;
                x1.e_2.e("it", it);
                return k1.g.a;
            }
            case 8: {
                String text = (String) p0;
                int instanceId = DevActivity.instanceId;
                x1.e_2.e("text", text);
                SharedPreferences sharedPreferences = HeadsetAudio.prefs;
                // HeadsetAudio.prefs must be set before this runs; when it is null, x1.e_2.h("sp")
                // runs and, if that returns, throw null raises a NullPointerException.
                if (sharedPreferences == null) {
                    x1.e_2.h("sp");
                    throw null;
                }
                // Speaking dev text is on unless the "dev_speak" preference has been stored as
                // false.
                if (sharedPreferences.getBoolean("dev_speak", true)) {
                    Pattern compile = Pattern.compile("[`*#>|_]");
                    x1.e_2.d("compile(...)", compile);
                    // Each backtick, asterisk, hash, greater-than, pipe or underscore becomes one
                    // space, so "**Hi** #1" becomes "  Hi    1"; spacing is not collapsed.
                    String plain = compile.matcher(text).replaceAll(" ");
                    x1.e_2.d("replaceAll(...)", plain);
                    String text2 = D1.h_2.X0(plain, 400);
                    List list = HistoryStore.items;
                    long time = System.currentTimeMillis();
                    // The item gets id -3, the current time and language "zh-CN"; the final
                    // integer argument is passed unchanged to MsgItem.
                    MsgItem item = new MsgItem(-3L, 0L, "", "", time, 0L, text2, "zh-CN", null, null, false, null, 536867968);
                    // Appending to HistoryStore is the only effect; the value returned by invoke
                    // is the same in both paths.
                    HistoryStore.append(item, null);
                }
                return k1.g.a;
            }
            case 9: {
                byte[] bytes = (byte[]) p0;
                int instanceId = DevActivity.instanceId;
                x1.e_2.e("it", bytes);
                return k1.g.a;
            }
            case 10: {
                ((Float) p0).getClass();
                int instanceId = DevActivity.instanceId;
                return k1.g.a;
            }
            case 11: {
                ((Long) p0).getClass();
                int instanceId = DevActivity.instanceId;
                return k1.g.a;
            }
            case 12: {
                View it = (View) p0;
                int instanceId = DevActivity.instanceId;
                x1.e_2.e("it", it);
                CopyOnWriteArraySet copyOnWriteArraySet = DevBridge.listeners;
                JSONObject put;
                try {
                    // The message sent to DevBridge is the one-key object {"k":"stop"}; put only
                    // throws for invalid keys or values, and here it is rethrown unchecked.
                    put = new JSONObject().put("k", "stop");
                } catch (JSONException e) {
                    throw rethrow(e);
                }
                x1.e_2.d("put(...)", put);
                DevBridge.send(put);
                return k1.g.a;
            }
            case 13: {
                D1.f match = (D1.f) p0;
                x1.e_2.e("it", match);
                // Concatenates elements 1 and 2 of match.a() and appends three asterisks, so
                // elements "ab" and "c" give "abc***"; every other part of the match is dropped.
                return "" + ((D1.e_2) match.a()).get(1) + ((D1.e_2) match.a()).get(2) + "***";
            }
            case 14: {
                JSONObject it = (JSONObject) p0;
                int instanceId = DiagnosticsActivity.NO_FLAGS;
                x1.e_2.e("it", it);
                // optString returns "" for a missing "fact", so an object without it still yields
                // a line holding just the bullet and a space.
                return TextUtils2.concat("\u2022 ", it.optString("fact"));
            }
            case 15: {
                View it = (View) p0;
                int instanceId = DiagnosticsActivity.NO_FLAGS;
                x1.e_2.e("it", it);
                Context context = AppGlobals.appContext;
                Context context2 = AppGlobals.appContext;
                // The app context must be initialised before the loopback test; a null context
                // ends the same way as a missing prefs object.
                if (context2 == null) {
                    x1.e_2.h("app");
                    throw null;
                }
                // A nonzero result from w.c_2.a for RECORD_AUDIO shows the no-permission toast and
                // skips recording.
                if (w.c_2.a(context2, "android.permission.RECORD_AUDIO") != 0) {
                    AppGlobals.showToast(NetworkUtil.formatTemplate("loop.no_perm"));
                } else {
                    // Both PacketHandlers share this one list, and Collections.synchronizedList
                    // makes each add and read on it run under a common lock.
                    List list2 = Collections.synchronizedList(new ArrayList());
                    D1.g reference = new D1.g();
                    // PacketHandler modes 1 and 2 are built over the shared list, and a kind-24
                    // handler takes the Float callback, which ignores its value.
                    PttRecorder pttRecorder = new PttRecorder(new PacketHandler(list2, 1), new ActionHandler2(24), new PacketHandler(list2, 2), 0, null, 120);
                    // The recorder is stored in reference.b so that the TaskRunner posted below
                    // can reach it through reference when it runs.
                    reference.b = pttRecorder;
                    if (pttRecorder.startRecording()) {
                        AppGlobals.showToast(NetworkUtil.formatTemplate("loop.speak"));
                        // The TaskRunner with kind 13 runs 3000 ms later on AppGlobals.handler;
                        // the toast is shown before that delay starts.
                        AppGlobals.handler.postDelayed(new TaskRunner(13, reference), 3000L);
                    } else {
                        // When startRecording returns false, only the mic-failure toast appears
                        // and nothing is scheduled.
                        AppGlobals.showToast(NetworkUtil.formatTemplate("ptt.mic_fail"));
                    }
                }
                return k1.g.a;
            }
            case 16: {
                View it = (View) p0;
                int instanceId = DiagnosticsActivity.NO_FLAGS;
                x1.e_2.e("it", it);
                // Plays a single (1000, 120) pair through the shared TonePlayer instance, with 6
                // passed as the last argument.
                TonePlayer.play(TonePlayer.INSTANCE, ViewUtils.listOf(new k1.a_2(1000, 120)), 6);
                return k1.g.a;
            }
            case 17: {
                View it = (View) p0;
                int instanceId = DiagnosticsActivity.NO_FLAGS;
                x1.e_2.e("it", it);
                CopyOnWriteArraySet copyOnWriteArraySet = VoiceSetup.listeners;
                VoiceSetup.done();
                return k1.g.a;
            }
            case 18: {
                View it = (View) p0;
                int instanceId = DiagnosticsActivity.NO_FLAGS;
                x1.e_2.e("it", it);
                return k1.g.a;
            }
            case 19: {
                View it = (View) p0;
                int instanceId = DiagnosticsActivity.NO_FLAGS;
                x1.e_2.e("it", it);
                return k1.g.a;
            }
            case 20: {
                MsgItem line = (MsgItem) p0;
                x1.e_2.e("it", line);
                String k = line.speech;
                // Uses the speech text when it is non-empty and falls back to the display text;
                // the chosen string then goes through D1.h_2.Z0 and D1.h_2.a1 with char 12290.
                return D1.h_2.a1(D1.h_2.Z0(k.length() == 0 ? line.text : k).toString(), (char) 12290);
            }
            case 21: {
                x1.e_2.e("it", (PendingTask) p0);
                Context context = AppGlobals.appContext;
                AppGlobals.showToast(NetworkUtil.formatTemplate("loop.done"));
                return k1.g.a;
            }
            case 22: {
                PendingTask ended = (PendingTask) p0;
                x1.e_2.e("ended", ended);
                // The ended task is not handled here; it is posted as a kind-11 TaskRunner, so the
                // work runs later on AppGlobals.handler's thread.
                AppGlobals.handler.post(new TaskRunner(11, ended));
                return k1.g.a;
            }
            case 23: {
                float rms = ((Float) p0).floatValue();
                // Hands each RMS level to the main handler through an AmplitudeNotifier, so the
                // receiver sees it on the main thread.
                AppExecutors.mainHandler.post(new AmplitudeNotifier(rms));
                return k1.g.a;
            }
            case 24: {
                ((Float) p0).getClass();
                Context context = AppGlobals.appContext;
                return k1.g.a;
            }
            case 25: {
                k1.c_2 result = (k1.c_2) p0;
                boolean active = FeedbackActivity.resumed;
                return k1.g.a;
            }
            case 26: {
                String it = (String) p0;
                boolean active = FeedbackActivity.resumed;
                x1.e_2.e("it", it);
                SharedPreferences sharedPreferences = HeadsetAudio.prefs;
                if (sharedPreferences != null) {
                    // Saves the feedback draft on every change, so the text is kept even if the
                    // screen is left without sending.
                    TextUtils2.putString(sharedPreferences, "fb_draft", it);
                    return k1.g.a;
                }
                x1.e_2.h("sp");
                throw null;
            }
            case 27: {
                String it = (String) p0;
                boolean active = FeedbackActivity.resumed;
                x1.e_2.e("it", it);
                SharedPreferences sharedPreferences = HeadsetAudio.prefs;
                if (sharedPreferences != null) {
                    // Same as the draft branch, but stores the contact field under "fb_contact".
                    TextUtils2.putString(sharedPreferences, "fb_contact", it);
                    return k1.g.a;
                }
                x1.e_2.h("sp");
                throw null;
            }
            case 28: {
                k1.c_2 result = (k1.c_2) p0;
                Object value = result.a;
                // The card list is rebuilt only for a non-k1.b_2 value; otherwise TimeUtil.state
                // keeps its previous list and only the check below can change ready.
                if (!(value instanceof k1.b_2)) {
                    JSONObject json = (JSONObject) value;
                    x1.e_2.e("j", json);
                    ArrayList out = new ArrayList();
                    JSONArray items = json.optJSONArray("items");
                    if (items != null) {
                        int itemCount = items.length();
                        for (int n = 0; n < itemCount; n++) {
                            // optJSONObject gives null for non-object elements, so those cards are
                            // skipped rather than failing the whole response.
                            JSONObject card = items.optJSONObject(n);
                            if (card != null) {
                                ArrayList nodes = new ArrayList();
                                JSONArray nodesArr = card.optJSONArray("nodes");
                                l1.q_2 emptyList = l1.q_2.a;
                                if (nodesArr != null) {
                                    int nodeCount = nodesArr.length();
                                    for (int m = 0; m < nodeCount; m++) {
                                        JSONObject node = nodesArr.optJSONObject(m);
                                        if (node != null) {
                                            JSONArray filesArr = node.optJSONArray("files");
                                            Iterable files = null;
                                            if (filesArr != null) {
                                                // Walks indexes 0 up to the array length and keeps
                                                // only the elements that are JSON objects.
                                                A1.a_2 range = AudioUtil.range(0, filesArr.length());
                                                ArrayList fileObjects = new ArrayList();
                                                Iterator iterator = range.iterator();
                                                while (((A1.b_2) iterator).c) {
                                                    JSONObject fileObject = filesArr.optJSONObject(((A1.b_2) iterator).a());
                                                    if (fileObject != null) {
                                                        fileObjects.add(fileObject);
                                                    }
                                                }
                                                // Turns each file object into an (id, name) pair; a
                                                // missing id reads as 0 and a missing name as "".
                                                ArrayList pairs = new ArrayList(CollectionsKt.collectionSizeOrDefault(fileObjects, 10));
                                                for (Object file : fileObjects) {
                                                    JSONObject f = (JSONObject) file;
                                                    pairs.add(new k1.a_2(f.optLong("id"), f.optString("name")));
                                                }
                                                files = pairs;
                                            }
                                            long at = node.optLong("at");
                                            String t = node.optString("text");
                                            String subText = TextUtils2.checkAndOptString(t, "optString(...)", node, "sub", "optString(...)");
                                            String tone = node.optString("tone");
                                            x1.e_2.d("optString(...)", tone);
                                            // A node with no "files" array gets the shared empty
                                            // list instead of null.
                                            Iterable filtered = files == null ? emptyList : files;
                                            ArrayList attached = new ArrayList();
                                            for (Object file2 : filtered) {
                                                // Keeps only pairs with an id above zero, so files
                                                // [{"id":5,"name":"a"},{"name":"b"}] leave just (5,
                                                // "a").
                                                if (((Number) ((k1.a_2) file2).a).longValue() > 0) {
                                                    attached.add(file2);
                                                }
                                            }
                                            nodes.add(new FlowEntry(at, t, subText, tone, attached));
                                        }
                                    }
                                }
                                ArrayList upcoming = new ArrayList();
                                JSONArray nextArr = card.optJSONArray("next");
                                if (nextArr != null) {
                                    int nextCount = nextArr.length();
                                    for (int m = 0; m < nextCount; m++) {
                                        JSONObject next = nextArr.optJSONObject(m);
                                        if (next != null) {
                                            long nextAt = next.optLong("at");
                                            String nextText = next.optString("text");
                                            x1.e_2.d("optString(...)", nextText);
                                            // Upcoming entries have no sub-text or files and are
                                            // all tagged "plan", so a view can tell them apart
                                            // from past nodes.
                                            upcoming.add(new FlowEntry(nextAt, nextText, "", "plan", emptyList));
                                        }
                                    }
                                }
                                JSONObject now = card.optJSONObject("now");
                                FlowEntry current = null;
                                if (now != null) {
                                    String nowText = now.optString("text");
                                    String nowSub = TextUtils2.checkAndOptString(nowText, "optString(...)", now, "sub", "optString(...)");
                                    // The current entry uses time 0 and the tag "now"; current
                                    // stays null when the card has no "now" object.
                                    current = new FlowEntry(0L, nowText, nowSub, "now", emptyList);
                                }
                                long id = card.optLong("id");
                                String role = card.optString("role");
                                String title = TextUtils2.checkAndOptString(role, "optString(...)", card, "title", "optString(...)");
                                String partner = card.optString("who");
                                x1.e_2.d("optString(...)", partner);
                                long deadlineMs = card.optLong("due");
                                String state = card.optString("state");
                                String label = TextUtils2.checkAndOptString(state, "optString(...)", card, "label", "optString(...)");
                                boolean openState = card.optBoolean("open");
                                boolean baton = card.optBoolean("hand_in");
                                // A card without "kind" counts as "task"; every other missing
                                // field falls back to org.json's defaults of 0, false or "".
                                String cardKind = card.optString("kind", "task");
                                String status = TextUtils2.checkAndOptString(cardKind, "optString(...)", card, "status", "optString(...)");
                                boolean closed = card.optBoolean("handed_in");
                                long stamp = card.optLong("updated");
                                String stuck = card.optString("stuck");
                                x1.e_2.d("optString(...)", stuck);
                                boolean confirmed = card.optBoolean("consent");
                                out.add(new FlowCard(id, role, title, partner, deadlineMs, state, label, openState, nodes, current, upcoming, baton, cardKind, status, closed, stamp, stuck, confirmed));
                            }
                        }
                    }
                    // The whole list is replaced, not merged; activeCount comes from the top-level
                    // "open" count (0 if missing), and ready is cleared on each success.
                    TimeUtil.state = out;
                    TimeUtil.activeCount = json.optInt("open");
                    TimeUtil.running = true;
                    TimeUtil.ready = false;
                }
                if (k1.c_2.a(value) != null) {
                    // ready is set only when k1.c_2.a(value) is non-null, and the log below then
                    // adds the unreachable note.
                    TimeUtil.ready = true;
                }
                // Example log line for 3 open flows and 2 parsed cards on success: "flows: 3 in
                // progress, 2 shown".
                StringBuilder sb = new StringBuilder("flows: ");
                sb.append(TimeUtil.activeCount);
                sb.append(" in progress, ");
                sb.append(((List) TimeUtil.state).size());
                sb.append(" shown");
                sb.append(TimeUtil.ready ? " (assistant unreachable)" : "");
                Log.i("PTT", sb.toString());
                // Iterating a CopyOnWriteArraySet walks a snapshot, so a listener can unregister
                // during notification; each failure is logged, and the remaining listeners still
                // run.
                Iterator listenerIterator = ((CopyOnWriteArraySet) TimeUtil.listeners).iterator();
                while (listenerIterator.hasNext()) {
                    try {
                        ((Action) listenerIterator.next()).run();
                    } catch (Exception e) {
                        AudioUtil.logError("flows", e);
                    }
                }
                return k1.g.a;
            }
            default: {
                ((Float) p0).getClass();
                boolean active = HeadsetTestActivity.isResumed;
                return k1.g.a;
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so the original throwable is thrown unchanged;
        // the declared return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
