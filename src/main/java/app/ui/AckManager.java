/*
 * Tracks messages waiting for the user's acknowledgement, shows them in one notification and
 * reports confirmations to the server. confirmAcks moves ids from pendingAcks into ackHows, stops
 * speech or talk tied to those ids, plays feedback, then calls refreshNotification and then
 * flushAcks. refreshNotification recomputes pendingCount and, through updateDeadline,
 * nextDeadline, reschedules both runnables on AppExecutors.mainHandler and runs the listeners.
 * flushAcks groups the recorded ids by how and hands one ApiRequest per group to
 * AppExecutors.runAsync. The maps are plain LinkedHashMaps with no locking, and appContext must be
 * set before refreshNotification or shouldNotify runs.
 */
package app.ui;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONObject;

import xin.ymgymg.ptt.Acks$AckReceiver;
import xin.ymgymg.ptt.MainActivity;
import xin.ymgymg.ptt.R;
import app.net.http.AudioUtil;
import app.net.http.NetworkUtil;

public final class AckManager {
    public static Context appContext = null;
    /**
     * Actions run at the end of every refreshNotification; the copy-on-write set lets listeners be
     * added or removed while it is being iterated.
     */
    public static final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
    public static final ActionRunnable notifyRunnable = new ActionRunnable(0);
    public static final AckRepeater deadlineRunnable = new AckRepeater();
    /**
     * Copy of pendingAcks.size() taken in refreshNotification, so it can lag the map until the
     * next refresh; shouldNotify reads only this copy.
     */
    public static volatile int pendingCount = 0;
    public static final LinkedHashMap pendingAcks = new LinkedHashMap();
    /**
     * Long message id mapped to the how string it was confirmed with; confirming the same id again
     * replaces the earlier value.
     */
    public static final LinkedHashMap ackHows = new LinkedHashMap();
    /**
     * Largest timeoutMillis among pending requests, on the SystemClock.elapsedRealtime() clock, or
     * 0 when nothing is pending.
     */
    public static volatile long nextDeadline = 0;

    public static void refreshNotification() {
        pendingCount = pendingAcks.size();
        // Removing first keeps at most one copy queued; while anything stays pending,
        // deadlineRunnable is queued again 5 seconds out on every refresh, and an empty map leaves
        // none queued.
        AppExecutors.mainHandler.removeCallbacks(deadlineRunnable);
        if (!pendingAcks.isEmpty()) {
            AppExecutors.mainHandler.postDelayed(deadlineRunnable, 5000L);
        }
        updateDeadline();
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            // Cancel and notify use the same id 1960, so the one notification is replaced in place
            // rather than stacked.
            if (pendingAcks.isEmpty() || !HeadsetAudio.prefs.getBoolean("ack_on", true)) {
                notificationManager.cancel(1960);
            } else if (Build.VERSION.SDK_INT >= 33 && w.c_2.a(appContext, "android.permission.POST_NOTIFICATIONS") != 0) {
                // Without the notification permission the notification is neither posted nor cancelled.
            } else {
                // Tapping the notification opens MainActivity; the action button sends the
                // ACK_CONFIRM broadcast to the ack receiver.
                PendingIntent activity = PendingIntent.getActivity(appContext, 1960, new Intent(appContext, MainActivity.class).addFlags(536870912), PendingIntent.FLAG_IMMUTABLE | 134217728);
                PendingIntent broadcast = PendingIntent.getBroadcast(appContext, 1960, new Intent(appContext, Acks$AckReceiver.class).setAction("xin.ymgymg.ptt.ACK_CONFIRM"), PendingIntent.FLAG_IMMUTABLE | 134217728);
                MsgItem msgItem = ((PendingRequest) l1.i_2.x0(pendingAcks.values())).request;
                // Forwarded messages name the original sender, bot messages use the localized item
                // name, and others look up the label for the sender's uid.
                String senderName = msgItem.isForwarded() ? NameLookup.lookupLabel(msgItem.fwdUid, msgItem.fwdName) : msgItem.bot ? LanguageManager.localizeUserName(msgItem.itemName) : NameLookup.lookupLabel(msgItem.fromUid, msgItem.itemName);
                String bodyText = NetworkUtil.formatTemplate("ack.notif_text", new k1.a_2("name", senderName));
                w.h_2 builder = new w.h_2(appContext, "ptt_alert");
                builder.o.icon = R.drawable.ic_notify;
                builder.e = w.h_2.b(NetworkUtil.formatTemplate("ack.notif_title", new k1.a_2("n", Integer.valueOf(pendingAcks.size()))));
                builder.f = w.h_2.b(bodyText);
                E.c_2 style = new E.c_2(24, false);
                style.c = w.h_2.b(bodyText);
                builder.d(style);
                builder.g = activity;
                builder.b.add(new w.g(NetworkUtil.formatTemplate("ack.confirm"), broadcast));
                builder.c(8);
                builder.c(2);
                Notification notification = builder.a();
                x1.e_2.d("build(...)", notification);
                try {
                    notificationManager.notify(1960, notification);
                } catch (Throwable ignored) {
                }
            }
        }
        // Each listener runs in its own try block, so a throwing listener is logged under "acks"
        // and the rest still run.
        for (app.functional.Action action : (CopyOnWriteArraySet<app.functional.Action>) listeners) {
            try {
                action.a();
            } catch (Exception e) {
                AudioUtil.logError("acks", e);
            }
        }
    }

    /**
     * list holds Number ids, each boxed to Long so it matches the map keys. Example: confirming
     * [5, 7] with how "tap" removes 5 and 7 from pendingAcks and records both as "tap" in ackHows.
     */
    public static void confirmAcks(List list, String how) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            long longValue = ((Number) it.next()).longValue();
            pendingAcks.remove(Long.valueOf(longValue));
            ackHows.put(Long.valueOf(longValue), how);
            // Speech or the active talk is stopped only when it belongs to a confirmed id; other
            // playback continues.
            if (TtsPlayer.speakingId == longValue) {
                TtsPlayer.stopSpeaking();
            }
            if (PttEngine.talkId == longValue) {
                PttEngine.engineHandler.post(new ActionRunnable(26));
            }
        }
        TonePlayer.playTones(TonePlayer.instance, l1.j_2.j0(new k1.a_2[]{new k1.a_2(784, 70), new k1.a_2(0, 40), new k1.a_2(1175, 130)}), 2);
        PttEngine.vibrate(new long[]{0, 30});
        Log.i("PTT", "acks: confirmed " + list.size() + " how=" + how);
        // Refresh runs before flush, so the notification and listeners reflect the removal even
        // when flushAcks sends nothing.
        refreshNotification();
        flushAcks();
    }

    public static void postAckHow(String how) {
        AppExecutors.mainHandler.post(new TaskRunnable(how, 0));
    }

    /**
     * Sends nothing when no confirmations are recorded or no "token" preference is stored.
     * Example: ackHows {5:"tap", 7:"voice", 9:"tap"} groups to {"tap":[5, 9], "voice":[7]} and
     * starts two requests, each with a body of the form {"ids":[...],"how":...}.
     */
    public static void flushAcks() {
        try {
            LinkedHashMap hows = ackHows;
            if (hows.isEmpty() || HeadsetAudio.prefs.getString("token", null) == null) {
                return;
            }
            Set<Map.Entry> entrySet = hows.entrySet();
            x1.e_2.d("<get-entries>(...)", entrySet);
            LinkedHashMap idsByHow = new LinkedHashMap();
            for (Map.Entry entry : entrySet) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                Object ids = idsByHow.get(value);
                if (ids == null) {
                    ids = new ArrayList();
                    idsByHow.put(value, ids);
                }
                ((List) ids).add(key);
            }
            for (Map.Entry entry2 : (Set<Map.Entry>) idsByHow.entrySet()) {
                Object howKey = entry2.getKey();
                x1.e_2.d("component1(...)", howKey);
                String how = (String) howKey;
                List list = (List) entry2.getValue();
                AppExecutors.runAsync(new ApiRequest(new JSONObject().put("ids", new JSONArray(list)).put("how", how), 0), new PacketHandler(list, 0));
            }
        } catch (Throwable th) {
            // JSON building can throw the checked JSONException; rethrow passes it on unchanged
            // without wrapping.
            throw rethrow(th);
        }
    }

    public static void postDeadline(long id) {
        AppExecutors.mainHandler.post(new IdTaskRunnable(1, id));
    }

    /**
     * True only when something is pending, "ack_on" is on (default true), and either force is set,
     * the screen is off or locked, or the current time is still before nextDeadline. A missing
     * PowerManager counts as interactive and a missing KeyguardManager as unlocked.
     */
    public static boolean shouldNotify(boolean force) {
        boolean active = pendingCount > 0 && HeadsetAudio.prefs.getBoolean("ack_on", true);
        if (active) {
            PowerManager powerManager = (PowerManager) appContext.getSystemService(PowerManager.class);
            KeyguardManager keyguardManager = (KeyguardManager) appContext.getSystemService(KeyguardManager.class);
            boolean screenUsable = (powerManager != null ? powerManager.isInteractive() : true)
                    && (keyguardManager == null || !keyguardManager.isKeyguardLocked());
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long deadline = nextDeadline;
            if (force || !screenUsable || elapsedRealtime < deadline) {
                return true;
            }
        }
        return false;
    }

    public static boolean sendAckFor(MsgItem msgItem, boolean force) {
        // Returns the Handler.post result, false when the main looper cannot take the message;
        // AckTask runs later on the main thread.
        return AppExecutors.mainHandler.post(new AckTask(msgItem, force, 0));
    }

    /**
     * Picks the request with the largest timeoutMillis; on a tie the earlier one in insertion
     * order stays, because only a strictly larger value replaces it.
     */
    public static void updateDeadline() {
        PendingRequest latest;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Iterator it = pendingAcks.values().iterator();
        if (!it.hasNext()) {
            latest = null;
        } else {
            PendingRequest current = (PendingRequest) it.next();
            while (true) {
                latest = current;
                if (!it.hasNext()) {
                    break;
                }
                PendingRequest candidate = (PendingRequest) it.next();
                long candidateTimeout = candidate.timeoutMillis;
                long latestTimeout = latest.timeoutMillis;
                PendingRequest next = latest;
                if (candidateTimeout > latestTimeout) {
                    next = candidate;
                }
                current = next;
            }
        }
        nextDeadline = latest != null ? latest.timeoutMillis : 0L;
        AppExecutors.mainHandler.removeCallbacks(notifyRunnable);
        // The extra 50 ms makes elapsedRealtime exceed nextDeadline when notifyRunnable runs.
        // Example: now 1000, timeouts 3000 and 5000 give nextDeadline 5000 and a delay of 4050 ms;
        // a deadline already passed schedules nothing.
        if (nextDeadline > elapsedRealtime) {
            AppExecutors.mainHandler.postDelayed(notifyRunnable, (nextDeadline - elapsedRealtime) + 50);
        }
        HeadsetAudio.postStateUpdate();
    }

    // Lets checked exceptions pass without being declared.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
