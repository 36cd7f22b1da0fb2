/*
 * Dispatches numbered events: one Runnable class whose event code picks the work done on whatever
 * thread runs it. Most codes fan a callback out to a listener set. Others refresh app state,
 * reconnect the socket, preload a voice, unload an idle speech recognizer, or fetch and apply the
 * voice library. Several cases chain further instances: 21 hands off to 22 on the ASR executor, 22
 * may post 21 again, 25 posts 27, and the default case re-posts 29 every three hours.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import app.net.SocketHandle;
import app.net.http.AudioUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import kotlin.collections.CollectionsKt;

public class EventRunnable implements Runnable {

    /**
     * Selects the switch case. Codes 0 to 28 have their own branches; any other value runs the
     * default voice-library fetch.
     */
    public final int event;

    public EventRunnable(int event) {
        this.event = event;
    }

    @Override
    public final void run() {
        switch (this.event) {
            // Cases 0, 2, 4, 5, 6, 7, 8 and 11 do the same thing: call onChanged on every
            // connection listener.
            case 0:
                Iterator it = AppGlobals.connectionListeners.iterator();
                while (it.hasNext()) {
                    // The try sits inside the loop, so one listener's exception is logged under
                    // "listener" and the remaining listeners still run.
                    try {
                        ((ConnectionListener) it.next()).onChanged();
                    } catch (Exception e) {
                        AudioUtil.logError("listener", e);
                    }
                }
                return;
            // Same loop as case 0, but calls onUpdate.
            case 1:
                Iterator it2 = AppGlobals.connectionListeners.iterator();
                while (it2.hasNext()) {
                    try {
                        ((ConnectionListener) it2.next()).onUpdate();
                    } catch (Exception e2) {
                        AudioUtil.logError("listener", e2);
                    }
                }
                return;
            case 2:
                Iterator it3 = AppGlobals.connectionListeners.iterator();
                while (it3.hasNext()) {
                    try {
                        ((ConnectionListener) it3.next()).onChanged();
                    } catch (Exception e3) {
                        AudioUtil.logError("listener", e3);
                    }
                }
                return;
            // Cases 3 and 10 are identical and only call AppGlobals.refresh.
            case 3:
                Context context = AppGlobals.appContext;
                AppGlobals.refresh();
                return;
            case 4:
                Iterator it4 = AppGlobals.connectionListeners.iterator();
                while (it4.hasNext()) {
                    try {
                        ((ConnectionListener) it4.next()).onChanged();
                    } catch (Exception e4) {
                        AudioUtil.logError("listener", e4);
                    }
                }
                return;
            case 5:
                Iterator it5 = AppGlobals.connectionListeners.iterator();
                while (it5.hasNext()) {
                    try {
                        ((ConnectionListener) it5.next()).onChanged();
                    } catch (Exception e5) {
                        AudioUtil.logError("listener", e5);
                    }
                }
                return;
            case 6:
                Iterator it6 = AppGlobals.connectionListeners.iterator();
                while (it6.hasNext()) {
                    try {
                        ((ConnectionListener) it6.next()).onChanged();
                    } catch (Exception e6) {
                        AudioUtil.logError("listener", e6);
                    }
                }
                return;
            case 7:
                Iterator it7 = AppGlobals.connectionListeners.iterator();
                while (it7.hasNext()) {
                    try {
                        ((ConnectionListener) it7.next()).onChanged();
                    } catch (Exception e7) {
                        AudioUtil.logError("listener", e7);
                    }
                }
                return;
            case 8:
                Iterator it8 = AppGlobals.connectionListeners.iterator();
                while (it8.hasNext()) {
                    try {
                        ((ConnectionListener) it8.next()).onChanged();
                    } catch (Exception e8) {
                        AudioUtil.logError("listener", e8);
                    }
                }
                return;
            case 9:
                Iterator it9 = AppGlobals.connectionListeners.iterator();
                while (it9.hasNext()) {
                    try {
                        // onReset runs before onChanged for each listener; if onReset throws, that
                        // listener's onChanged is skipped and the loop moves on.
                        ConnectionListener connectionListener = (ConnectionListener) it9.next();
                        connectionListener.onReset();
                        connectionListener.onChanged();
                    } catch (Exception e9) {
                        AudioUtil.logError("listener", e9);
                    }
                }
                return;
            case 10:
                Context context2 = AppGlobals.appContext;
                AppGlobals.refresh();
                return;
            case 11:
                Iterator it10 = AppGlobals.connectionListeners.iterator();
                while (it10.hasNext()) {
                    try {
                        ((ConnectionListener) it10.next()).onChanged();
                    } catch (Exception e10) {
                        AudioUtil.logError("listener", e10);
                    }
                }
                return;
            case 12:
                Context context3 = AppGlobals.appContext;
                // The event does nothing unless reconnecting is enabled and there is no live
                // connection.
                if (AppGlobals.enabled && !AppGlobals.connected) {
                    NetLog.instance.log("network available, reconnecting");
                    // The reconnect delay is set to 1000 ms before the new attempt.
                    AppGlobals.reconnectDelayMs = 1000L;
                    SocketHandle socketHandle = AppGlobals.socket;
                    if (socketHandle != null) {
                        socketHandle.close();
                    }
                    AppGlobals.socket = null;
                    // elapsedRealtime is monotonic, so this stamp is not affected by wall-clock
                    // changes.
                    AppGlobals.lastReconnectAt = SystemClock.elapsedRealtime();
                    AppGlobals.connect();
                }
                return;
            case 13:
                AppExecutors.runAsync(new TaskRunner(4), new ActionHandler2(28));
                return;
            case 14:
                // Unlike the other fan-outs, this loop has no try, so an exception from one AppLog
                // listener ends the loop and leaves run.
                Iterator it11 = l1.i_2.F0(AppLog.listeners).iterator();
                while (it11.hasNext()) {
                    ((app.functional.Action) it11.next()).a();
                }
                return;
            case 15:
                // NetLog.log posts this event for every line it logs.
                Iterator it12 = NetLog.listeners.iterator();
                while (it12.hasNext()) {
                    try {
                        ((app.functional.Action) it12.next()).a();
                    } catch (Exception e11) {
                        AudioUtil.logError("listener", e11);
                    }
                }
                return;
            case 16:
                HistoryStore.update();
                return;
            case 17:
                // The flag is cleared before update runs, so update sees the announcement as
                // finished.
                TtsPlayer.announcing = false;
                HistoryStore.update();
                return;
            case 18:
                SharedPreferences sharedPreferences = HeadsetAudio.prefs;
                if (sharedPreferences == null) {
                    x1.e_2.h("sp");
                    throw null;
                }
                // A missing or null tts_mode falls back to "screen_off".
                String str = sharedPreferences.getString("tts_mode", "screen_off");
                if (str == null) {
                    str = "screen_off";
                }
                // Preloading is skipped for "never" and for "screen_off" while the screen is on.
                // Any other mode goes ahead, for example "screen_off" with the screen off.
                boolean screenOn = HistoryStore.isScreenOn();
                // 会用到播报时提前加载已下载的语音
                if (!str.equals("never") && (!str.equals("screen_off") || !screenOn)) {
                    VoiceParams voiceParamsSelectVoice = VoiceManager.selectVoice();
                    VoiceModel voiceModel = voiceParamsSelectVoice.model;
                    if (voiceModel != null && VoiceManager.isDownloaded(voiceModel)) {
                        VoiceModel voiceModel2 = voiceParamsSelectVoice.model;
                        // A model whose id already equals loadedId is not queued again; the load
                        // runs on loadExecutor, not on the calling thread.
                        if (voiceModel2 != null && VoiceManager.isDownloaded(voiceModel2) && !x1.e_2.a(VoiceManager.loadedId, voiceModel2.modelId)) {
                            VoiceManager.loadExecutor.execute(new BackgroundTask(voiceModel2, 17, voiceParamsSelectVoice));
                        }
                    }
                }
                return;
            case 19:
                HistoryStore.resume();
                return;
            case 20:
                Iterator it13 = HistoryStore.speakerListeners.iterator();
                while (it13.hasNext()) {
                    try {
                        ((app.functional.Action) it13.next()).a();
                    } catch (Exception e12) {
                        AudioUtil.logError("speaker", e12);
                    }
                }
                return;
            case 21:
                // Moves the idle check onto the ASR executor as event 22, because event 21 arrives
                // on the main handler.
                AsrModelManager.executor.execute(new EventRunnable(22));
                return;
            case 22:
                // 识别模型闲置约 3 分钟后卸载，仍在使用则稍后再查
                if (AsrModelManager.recognizer != null) {
                    long j = AsrModelManager.lastDecodeTime;
                    // The threshold is 180000 - 10000 = 170000 ms, just under the 180000 ms
                    // recheck delay, so a recheck after a full idle wait passes. A lastDecodeTime of 0
                    // never unloads.
                    if (j > 0 && System.currentTimeMillis() - j >= 180000 - Math.min(10000L, 18000L)) {
                        Context context4 = AppGlobals.appContext;
                        // While the app is busy, the check is retried after another 180000 ms by
                        // posting 21, and this repeats until the app is idle.
                        if (AppGlobals.isBusy()) {
                            AppExecutors.mainHandler.postDelayed(new EventRunnable(21), 180000L);
                        } else {
                            // Unloading needs a loaded recognizer, at least 170000 ms since the
                            // last decode, and an idle app. A recognizer that is still in recent
                            // use gets no recheck scheduled from here.
                            AsrModelManager.unload();
                            Log.i("PTT", "asr model unloaded");
                        }
                    }
                }
                return;
            case 23:
                Iterator it14 = AsrModelManager.listeners.iterator();
                while (it14.hasNext()) {
                    try {
                        ((app.functional.Action) it14.next()).a();
                    } catch (Exception e13) {
                        AudioUtil.logError("listener", e13);
                    }
                }
                return;
            case 24:
                Iterator it15 = AppUpdater.listeners.iterator();
                while (it15.hasNext()) {
                    try {
                        ((app.functional.Action) it15.next()).a();
                    } catch (Exception e14) {
                        AudioUtil.logError("updater", e14);
                    }
                }
                return;
            case 25:
                // chosen starts empty, so a library voice that cannot be kept is replaced by the
                // empty key.
                String chosen = "";
                Object obj = VoiceLibraryManager.packs;
                try {
                    // A synchronous request whose JSON result drives everything below; any failure
                    // jumps to the catch.
                    JSONObject jSONObject = ApiClient.instance.get("/api/voices");
                    SharedPreferences sharedPreferences2 = HeadsetAudio.prefs;
                    if (sharedPreferences2 == null) {
                        x1.e_2.h("sp");
                        throw null;
                    }
                    // The current voice is read before parsePacks replaces the pack list.
                    String current = sharedPreferences2.getString("voice", "");
                    if (current == null) {
                        current = "";
                    }
                    VoiceLibraryManager.parsePacks(jSONObject);
                    String strJSONObject = jSONObject.toString();
                    SharedPreferences sharedPreferences3 = HeadsetAudio.prefs;
                    if (sharedPreferences3 == null) {
                        x1.e_2.h("sp");
                        throw null;
                    }
                    // The raw response is stored under voice_lib next to the parsed packs.
                    sharedPreferences3.edit().putString("voice_lib", strJSONObject).apply();
                    Object list = VoiceLibraryManager.packs;
                    // Collects every pack id into a set for the membership check below.
                    ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) list, 10));
                    Iterator it16 = ((Iterable) list).iterator();
                    while (it16.hasNext()) {
                        arrayList.add(Long.valueOf(((VoicePack) it16.next()).id));
                    }
                    Set ids = l1.i_2.H0(arrayList);
                    // 已选的库语音不再提供时退回默认
                    if (D1.p_2.C0(current, "lib:", false)) {
                        Long libraryId = AppUtils.parseLibraryId(current);
                        if (libraryId != null && ids.contains(libraryId)) {
                            chosen = current;
                        }
                    } else {
                        chosen = current;
                    }
                    // The preference is written and logged to both logcat and NetLog only when the
                    // voice actually changed.
                    if (!chosen.equals(current)) {
                        Log.i("PTT", "voice library: " + current + " is no longer offered, back to the default");
                        NetLog.instance.log("voice library: " + current + " taken out, back to the default");
                        SharedPreferences sharedPreferences4 = HeadsetAudio.prefs;
                        if (sharedPreferences4 == null) {
                            x1.e_2.h("sp");
                            throw null;
                        }
                        sharedPreferences4.edit().putString("voice", chosen).apply();
                    }
                    Log.i("PTT", "voice library: " + ((List) VoiceLibraryManager.packs).size() + " voices, default " + VoiceLibraryManager.defaultVoiceKey() + ", reads " + VoiceLibraryManager.currentVoiceKey());
                    Object obj2 = VoiceManager.ttsOptions;
                    // The new list goes to VoiceManager first, then onListUpdated runs, then event
                    // 27 is posted to the main handler to refresh.
                    VoiceManager.setLibraries((List) VoiceLibraryManager.packs);
                    VoiceLibraryManager.onListUpdated();
                    AppExecutors.mainHandler.post(new EventRunnable(27));
                } catch (Exception e15) {
                    Log.w("PTT", "voice library: list: " + e15.getMessage());
                } finally {
                    // The finally block clears the flag and calls onFetchFinished after success
                    // and failure alike.
                    VoiceLibraryManager.fetching = false;
                    VoiceLibraryManager.onFetchFinished();
                }
                return;
            case 26:
                Object obj3 = VoiceLibraryManager.packs;
                VoiceLibraryManager.fetch(false);
                return;
            case 27:
                Object obj4 = VoiceLibraryManager.packs;
                VoiceLibraryManager.refresh();
                return;
            case 28:
                // The retry flag is cleared before refresh.
                VoiceLibraryManager.retryScheduled = false;
                Object obj5 = VoiceLibraryManager.packs;
                VoiceLibraryManager.refresh();
                return;
            // Any code outside 0 to 28 lands here, including the 29 this branch posts for itself.
            default:
                // 每 3 小时重新拉取一次语音库
                Object obj6 = VoiceLibraryManager.packs;
                VoiceLibraryManager.fetch(false);
                // 10800000 ms is 3 hours. Each run posts exactly one successor, so starting the
                // chain twice yields two independent chains.
                AppExecutors.mainHandler.postDelayed(new EventRunnable(29), 10800000L);
                return;
        }
    }
}
