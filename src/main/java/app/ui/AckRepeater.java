/*
 * Repeats unacknowledged messages on the main handler. Each run reschedules itself every 5 seconds
 * while AckManager.pendingAcks has entries, then picks the first entry that is due. When the PTT
 * engine and TTS are idle, it bumps that entry's retry bookkeeping, refreshes the AckManager
 * deadline, vibrates and replays the message. Only one entry is replayed per tick, and
 * rescheduling stops once the map is empty.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import app.net.http.NetworkUtil;

public final class AckRepeater implements Runnable {

    @Override
    public final void run() {
        LinkedHashMap ackManager = AckManager.pendingAcks;
        if (!ackManager.isEmpty()) {
            // Rescheduling comes before every check, so a disabled ack_on setting, a busy engine
            // or no due entry only defers to the next tick; an empty map is the sole way the cycle
            // ends.
            AppExecutors.mainHandler.postDelayed(this, 5000);
            SharedPreferences prefs = HeadsetAudio.prefs;
            if (prefs == null) {
                x1.e_2.h("sp");
                throw null;
            } else if (prefs.getBoolean("ack_on", true)) {
                long currentTime = SystemClock.elapsedRealtime();
                Iterable values = ackManager.values();
                x1.e_2.d("<get-values>(...)", values);
                Iterator iterator = values.iterator();
                Object nextItem = null;
                // First pending ack that is due and has retries left
                do {
                    if (!iterator.hasNext()) {
                        nextItem = null;
                        break;
                    }
                    nextItem = iterator.next();
                    PendingRequest pending = (PendingRequest) nextItem;
                    // Entries whose retryCount has reached 30 are skipped here, which caps replays
                    // at 30 per entry.
                    if (pending.startedAt <= currentTime && pending.retryCount < 30) {
                        break;
                    }
                } while (true);
                PendingRequest pending2 = (PendingRequest) nextItem;
                if (pending2 == null) {
                    return;
                }
                Context appContext = PttEngine.appContext;
                // Nothing is replayed while a floor request waits, a talk or conversation is
                // active, or TTS is speaking; the entry stays due and is tried again on the next
                // tick.
                if (!PttEngine.busy && !PttEngine.isBusy() && PttEngine.busyConvs.isEmpty() && !PttFloorQueue.hasWaiting() && PttEngine.talkId == 0) {
                    List list = TtsPlayer.rates;
                    if (TtsPlayer.speakingId == 0) {
                        pending2.retryCount++;
                        // The next replay is set two minutes past now and the timeout 30 seconds
                        // past now, each plus computeDelay. For example, now at 1,000,000 ms with
                        // a 5,000 ms delay gives startedAt 1,125,000 and timeoutMillis 1,035,000.
                        pending2.startedAt = NetworkUtil.computeDelay(pending2.request) + currentTime + 120000;
                        pending2.timeoutMillis = NetworkUtil.computeDelay(pending2.request) + currentTime + 30000;
                        Context context = AckManager.appContext;
                        AckManager.updateDeadline();
                        Log.i("PTT", "acks: repeat id=" + pending2.request.msgId + " (" + pending2.retryCount + ")");
                        PttEngine.vibrate(new long[]{0, 40, 80, 40});
                        // Requests with no kind go to an AckTask on the engine handler; others are
                        // spoken, except that with tts_mode "never" a bot message plays a tone
                        // sequence instead.
                        if (pending2.request.hasNoKind()) {
                            MsgItem msgItem = pending2.request;
                            PttEngine.engineHandler.post(new AckTask(msgItem, false, 1));
                        } else {
                            prefs = HeadsetAudio.prefs;
                            if (prefs != null) {
                                String mode = prefs.getString("tts_mode", "screen_off");
                                if (!(mode != null ? mode : "screen_off").equals("never")) {
                                    TtsPlayer.postSpeak(pending2.request, null);
                                } else if (pending2.request.bot) {
                                    TonePlayer.play(TonePlayer.instance, l1.j_2.j0(new k1.a_2[]{new k1.a_2(1175, 90), new k1.a_2(0, 60), new k1.a_2(988, 90), new k1.a_2(0, 60), new k1.a_2(1175, 160)}), 2);
                                } else {
                                    TtsPlayer.postSpeak(pending2.request, null);
                                }
                            } else {
                                x1.e_2.h("sp");
                                throw null;
                            }
                        }
                    }
                }
            }
        }
    }
}
