/*
 * Dispatches a numbered chore when run on a handler or executor, so one Runnable class covers
 * audio setup, acknowledgement notifications, listener fan-out and the connection keep-alive
 * cycle. Almost every branch works on static state in PttEngine, HeadsetAudio, AckManager and
 * PttFloorQueue rather than on this object, so the effect depends on what those classes hold when
 * run executes. Some branches hand work on to others: kind 20 posts kind 1 to the main handler,
 * and kinds 13 and 28 move their work onto the main looper when called from another thread.
 * Branches that need PttEngine.appContext throw if it has not been set.
 */
package app.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

import app.functional.Action;
import app.intrinsics.Checks;
import app.net.http.AudioUtil;
import app.util.ArrayUtils;
import app.util.CollectionUtils;

import xin.ymgymg.ptt.KeepAliveReceiver;

// Runs one of the engine's background actions; which one is chosen by kind.
public class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run; kinds 11, 12 and 23 and every unlisted value take the same
     * release-and-play path as default.
     */
    public final int kind;

    public ActionRunnable(int i) {
        this.kind = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                HeadsetAudio.refreshState();
                return;
            case 1:
                // Both acknowledgement collections are emptied before the refresh so the
                // notification is rebuilt from nothing; kind 20 posts this kind to the main
                // handler after a shutdown.
                AckManager.pendingAcks.clear();
                AckManager.ackHows.clear();
                AckManager.refreshNotification();
                return;
            case 2:
                AckManager.refreshNotification();
                return;
            case 3:
                AckManager.flushAcks();
                // Pending acks are flushed first, then a settings value is fetched off the calling
                // thread and its result is passed to ActionHandler2.
                AppExecutors.runAsync(new SettingsValueSupplier(0), new ActionHandler2(0));
                return;
            case 4:
                for (Action action : AdConfig.listeners) {
                    // Each listener gets its own try so one that throws is logged under "ads" and
                    // the remaining listeners still load.
                    try {
                        action.load();
                    } catch (Exception e) {
                        AudioUtil.logError("ads", e);
                    }
                }
                return;
            case 5:
                for (Action action2 : AvatarHelper.listeners) {
                    // Same isolation as kind 4: a failing avatar listener is logged and does not
                    // stop the others.
                    try {
                        action2.load();
                    } catch (Exception e2) {
                        AudioUtil.logError("avatars", e2);
                    }
                }
                return;
            case 6:
                // Create the codecs once; a failed creation leaves the slot empty.
                synchronized (HeadsetAudio.lock) {
                    // Holding HeadsetAudio.lock keeps two concurrent runs from both building a
                    // codec, and a slot is filled only while it is null, so repeated runs after a
                    // success change nothing.
                    if (HeadsetAudio.spareEncoder == null) {
                        OpusEncoder encoder;
                        // Catching Throwable takes in errors as well as exceptions, so a codec
                        // that cannot be built leaves the slot null instead of ending run; the
                        // next run of this kind tries again.
                        try {
                            encoder = new OpusEncoder();
                        } catch (Throwable e) {
                            encoder = null;
                        }
                        HeadsetAudio.spareEncoder = encoder;
                    }
                    if (HeadsetAudio.spareDecoder == null) {
                        OpusDecoder decoder;
                        try {
                            decoder = new OpusDecoder();
                        } catch (Throwable e) {
                            decoder = null;
                        }
                        HeadsetAudio.spareDecoder = decoder;
                    }
                }
                return;
            case 7:
                DevBridge.connect();
                return;
            case 8:
                PttEngine.postNetworkState(false);
                return;
            case 9:
                PttEngine.connect();
                return;
            case 10:
                // Nothing happens while the engine is disabled; every enabled path schedules the
                // next alarm before leaving.
                if (PttEngine.enabled) {
                    // The network lock is held for up to 30 s; the paths that only wait release it
                    // below, while the paths that ping or reconnect leave it held.
                    PttEngine.holdNetLock(30000L);
                    long now = SystemClock.elapsedRealtime();
                    if (PttEngine.connected) {
                        int i = PttEngine.heartbeatSeconds;
                        if (i > 0) {
                            long silentFor = now - PttEngine.lastHeartbeatSent;
                            // Allowed silence is the server's heartbeat period plus 45 s; with
                            // heartbeatSeconds 30 the limit is 30000 + 45000 = 75000 ms.
                            long interval = (i * 1000L) + 45000L;
                            // With that 75000 ms limit, 80000 ms of silence pings the link and
                            // rechecks in 60 s; 50000 ms schedules the next check in 75000 - 50000
                            // = 25000 ms.
                            if (silentFor >= interval) {
                                // appContext must be set before any alarm is scheduled; if it is
                                // null this throws instead of passing null on.
                                if (PttEngine.appContext == null) {
                                    Checks.throwUninitializedPropertyAccessException("app");
                                    throw null;
                                }
                                AudioUtil.scheduleAlarm(60000L, PttEngine.appContext);
                                try {
                                    // The reason text carries whole seconds, e.g. 80000 ms of
                                    // silence and a 30 s period read "nothing from the server for
                                    // 80 s, every 30 s expected"; a JSONException is rethrown
                                    // unchanged.
                                    PttEngine.pingLink("heartbeat late (nothing from the server for " + (silentFor / 1000) + " s, every " + PttEngine.heartbeatSeconds + " s expected)", true);
                                } catch (JSONException e) {
                                    throw sneakyThrow(e);
                                }
                                break;
                            } else {
                                if (PttEngine.appContext == null) {
                                    Checks.throwUninitializedPropertyAccessException("app");
                                    throw null;
                                }
                                AudioUtil.scheduleAlarm(interval - silentFor, PttEngine.appContext);
                                PttEngine.releaseNetLock();
                                break;
                            }
                        } else {
                            if (PttEngine.appContext == null) {
                                Checks.throwUninitializedPropertyAccessException("app");
                                throw null;
                            }
                            // Without a server heartbeat period the alarm runs every 240 s, and
                            // the engine sends its own ping only when the last heartbeat went out
                            // 45 s or more ago.
                            AudioUtil.scheduleAlarm(240000L, PttEngine.appContext);
                            if (now - PttEngine.lastHeartbeatSent < 45000) {
                                PttEngine.releaseNetLock();
                                break;
                            } else {
                                // The ping time is recorded before sending; the task posted 12 s
                                // later carries the current connectAttempt.
                                PttEngine.lastPingAt = now;
                                JSONObject ping;
                                try {
                                    ping = new JSONObject().put("t", "ping");
                                } catch (JSONException e) {
                                    throw sneakyThrow(e);
                                }
                                PttEngine.sendJson(ping);
                                PttEngine.engineHandler.postDelayed(new DelayedTask(PttEngine.connectAttempt, 1), 12000L);
                                break;
                            }
                        }
                    } else {
                        NetLog.instance.log("alarm: offline, reconnecting");
                        // A socket whose connect began more than 30 s ago is closed and dropped so
                        // a fresh connect starts; a younger socket is left to finish connecting.
                        if (PttEngine.socket != null && now - PttEngine.connectStartedAt > 30000) {
                            PttEngine.socket.close();
                            PttEngine.socket = null;
                        }
                        if (PttEngine.socket == null) {
                            PttEngine.connect();
                        }
                        if (PttEngine.appContext == null) {
                            Checks.throwUninitializedPropertyAccessException("app");
                            throw null;
                        }
                        AudioUtil.scheduleAlarm(60000L, PttEngine.appContext);
                        return;
                    }
                }
                return;
            case 11:
                PttEngine.releaseIdleResources();
                PttEngine.playNextQueued();
                return;
            case 12:
                PttEngine.releaseIdleResources();
                PttEngine.playNextQueued();
                return;
            case 13:
                // The work runs on the main looper: posted through mainHandler from any other
                // thread, called directly when already on it.
                if (!HeadsetAudio.micPending) {
                    Context appContext = PttEngine.appContext;
                    if (appContext == null) {
                        Checks.throwUninitializedPropertyAccessException("app");
                        throw null;
                    }
                    Context applicationContext = appContext.getApplicationContext();
                    ThunkCallable thunkCallable = new ThunkCallable(8, applicationContext);
                    if (!Checks.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                        AppExecutors.mainHandler.post(new TaskRunner2(0, thunkCallable));
                        return;
                    } else {
                        thunkCallable.call();
                        return;
                    }
                }
                return;
            case 14:
                PttEngine.releaseTalk("screen");
                return;
            case 15:
                // A screen-on ping is sent only if the engine is enabled and connected, a
                // heartbeat period exists, and more than 60 s have passed since the last heartbeat
                // was sent.
                if (PttEngine.enabled && PttEngine.connected && PttEngine.heartbeatSeconds > 0 && SystemClock.elapsedRealtime() - PttEngine.lastHeartbeatSent > 60000) {
                    try {
                        PttEngine.pingLink("screen on", false);
                    } catch (JSONException e) {
                        throw sneakyThrow(e);
                    }
                    return;
                }
                return;
            case 16:
                PttEngine.reconnectIfOffline("app opened");
                return;
            case 17:
                PttEngine.startTalk("screen");
                return;
            case 18:
                PttEngine.enabled = true;
                // lastReconnectAt is stamped only when it is 0 and the engine is offline, so an
                // earlier stamp from an ongoing outage is kept.
                if (!PttEngine.connected && PttEngine.lastReconnectAt == 0) {
                    PttEngine.lastReconnectAt = SystemClock.elapsedRealtime();
                }
                PttEngine.connect();
                if (PttEngine.appContext == null) {
                    Checks.throwUninitializedPropertyAccessException("app");
                    throw null;
                }
                // Enabling schedules the first keep-alive check in 240 s, which kind 10 then
                // reschedules.
                AudioUtil.scheduleAlarm(240000L, PttEngine.appContext);
                return;
            case 19:
                // Each listener is called in its own try so one throwing listener is logged and
                // the rest still hear the hangup.
                for (TransportListener transportListener : (Iterable<TransportListener>) PttEngine.stateListeners) {
                    try {
                        transportListener.onHangup();
                    } catch (Exception e3) {
                        AudioUtil.logError("listener", e3);
                    }
                }
                return;
            case 20:
                // Teardown clears enabled first, then cancels the alarm, closes the socket, drops
                // timers and talk state, releases floor waiters and finally notifies.
                PttEngine.enabled = false;
                Context context = PttEngine.appContext;
                if (context == null) {
                    Checks.throwUninitializedPropertyAccessException("app");
                    throw null;
                }
                // Cancel the keep-alive alarm.
                try {
                    AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
                    if (alarmManager != null) {
                        // AlarmManager.cancel only removes an alarm whose PendingIntent matches
                        // this one, so the request code 3 and the receiver intent are what
                        // identify the alarm; any failure here is swallowed so teardown continues.
                        PendingIntent broadcast = PendingIntent.getBroadcast(context, 3,
                                new Intent(context, KeepAliveReceiver.class),
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        alarmManager.cancel(broadcast);
                    }
                } catch (Throwable ignored) {
                }
                if (PttEngine.socket != null) {
                    PttEngine.socket.close(null, 1000);
                }
                PttEngine.socket = null;
                PttEngine.connected = false;
                PttEngine.lastReconnectAt = 0L;
                // A pending key-tap callback is removed from the engine handler before the
                // reference is dropped, so it cannot fire after shutdown.
                if (PttEngine.keyTapTask != null) {
                    PttEngine.engineHandler.removeCallbacks(PttEngine.keyTapTask);
                }
                PttEngine.keyTapTask = null;
                PttEngine.releasePending = false;
                PttEngine.cancelTalk();
                PttEngine.clearSessions();
                ReentrantLock reentrantLock = PttFloorQueue.lock;
                reentrantLock.lock();
                boolean signalAll;
                try {
                    // Under the queue lock every slot is marked running and done, released slots
                    // are dropped, and signalAll wakes every thread waiting on changed so none
                    // stays blocked after shutdown.
                    for (Object value : PttFloorQueue.slots.values()) {
                        ProgressState next = (ProgressState) value;
                        next.running = true;
                        next.done = true;
                    }
                    signalAll = PttFloorQueue.dropReleased();
                    PttFloorQueue.changed.signalAll();
                } finally {
                    reentrantLock.unlock();
                }
                // The idle listener is called after the lock is released, and only when
                // dropReleased returned true.
                if (signalAll && PttFloorQueue.idleListener != null) {
                    PttFloorQueue.idleListener.invoke();
                }
                // Clearing the acks is posted to the main handler rather than run inline, so it
                // happens after this branch returns.
                AppExecutors.mainHandler.post(new ActionRunnable(1));
                PttEngine.notifyStateChanged();
                return;
            case 21:
                for (TransportListener transportListener2 : (Iterable<TransportListener>) PttEngine.stateListeners) {
                    try {
                        transportListener2.onReady();
                    } catch (Exception e4) {
                        AudioUtil.logError("listener", e4);
                    }
                }
                return;
            case 22:
                // The play queue is rebuilt from scratch out of the pending records, then playback
                // restarts from its head.
                PttEngine.pendingPlays.clear();
                Collection<Long> keys = PttEngine.pendingRecords.keySet();
                Checks.checkNotNullExpressionValue("<get-keys>(...)", keys);
                // Queue the pending records in ascending key order.
                List sortedKeys;
                // Keys are sorted ascending before queueing, e.g. records keyed 30, 10 and 20 are
                // queued as 10, 20, 30; zero or one key needs no sort.
                if (keys.size() <= 1) {
                    sortedKeys = CollectionUtils.toList(keys);
                } else {
                    Comparable[] keyArray = keys.toArray(new Comparable[0]);
                    if (keyArray.length > 1) {
                        Arrays.sort(keyArray);
                    }
                    sortedKeys = ArrayUtils.asList(keyArray);
                }
                for (Object key : sortedKeys) {
                    long longValue = ((Number) key).longValue();
                    String str = (String) PttEngine.pendingRecords.get(Long.valueOf(longValue));
                    // A key whose record is missing or null by the time it is read is skipped.
                    if (str == null) {
                        continue;
                    }
                    PttEngine.pendingPlays.addLast(new MsgItem(longValue, 0L, "", str, 0L, 0L, null, null, null, null, false, null, 536870848));
                }
                PttEngine.playNextQueued();
                return;
            case 23:
                PttEngine.releaseIdleResources();
                PttEngine.playNextQueued();
                return;
            case 24:
                PttEngine.acquireTalkLocks();
                return;
            case 25:
                PttEngine.reconnectIfOffline("network checked");
                return;
            case 26:
                PttEngine.stopRecording();
                PttEngine.notifyStateChanged();
                return;
            case 27:
                // Acts only when no talk is current and no receives are pending. Case 28 has the
                // same guard.
                if (PttEngine.currentTalk == null && PttEngine.pendingReceives == 0) {
                    PttEngine.abandonHeadsetFocus();
                    PttEngine.releaseIdleResources();
                    return;
                }
                return;
            case 28:
                if (PttEngine.currentTalk == null && PttEngine.pendingReceives == 0) {
                    Context appContext2 = PttEngine.appContext;
                    if (appContext2 == null) {
                        Checks.throwUninitializedPropertyAccessException("app");
                        throw null;
                    }
                    Context applicationContext2 = appContext2.getApplicationContext();
                    // Same main-thread rule as kind 13: the invite task runs directly on the main
                    // looper or is posted there from any other thread.
                    GroupInviteTask groupInviteTask = new GroupInviteTask(700L, applicationContext2);
                    if (!Checks.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                        AppExecutors.mainHandler.post(new TaskRunner2(0, groupInviteTask));
                        return;
                    } else {
                        groupInviteTask.load();
                        return;
                    }
                }
                return;
            default:
                PttEngine.releaseIdleResources();
                PttEngine.playNextQueued();
                return;
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so it never fails and the original checked exception
        // propagates; the RuntimeException return type only lets callers write throw
        // sneakyThrow(e) so the compiler treats the branch as ending.
        throw (T) thrown;
    }
}
