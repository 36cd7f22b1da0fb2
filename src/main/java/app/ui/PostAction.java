/*
 * Runs one of two deferred message actions, chosen by kind. Kind 0 queues a read confirmation for
 * a message that was read, came from someone else and was not recalled. It adds a PendingRequest
 * with two deadlines to AckManager.pendingAcks unless the message is already confirmed, pending or
 * in ackHows, then may show a one-time hint and refreshes the notification. Any other kind hands
 * the message and the isOutgoing flag to PttEngine.startPlayback. HeadsetAudio.prefs must be set
 * before kind 0 runs.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import app.net.http.NetworkUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class PostAction implements Runnable {
    public PostAction(final MsgItem item, final boolean isOutgoing, final int kind) {
        this.kind = kind;
        this.item = item;
        this.isOutgoing = isOutgoing;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final MsgItem p = item;
                final boolean isOutgoing = this.isOutgoing;
                final SharedPreferences prefs = HeadsetAudio.prefs;
                if (prefs == null) {
                    x1.e_2.h("sp");
                    throw null;
                }
                // The "me" entry is the stored profile JSON; if it is missing or fails to parse,
                // myId stays 0 and the check below skips the whole confirmation.
                final String meJson = prefs.getString("me", null);
                JSONObject me = null;
                if (meJson != null) {
                    Object parsed;
                    try {
                        parsed = new JSONObject(meJson);
                    } catch (final Throwable e) {
                        parsed = new k1.b_2(e);
                    }
                    // A parse failure is caught into a k1.b_2 and turned into null rather than
                    // thrown.
                    me = (JSONObject) (parsed instanceof k1.b_2 ? null : parsed);
                }
                long myId = 0;
                if (me != null) {
                    myId = me.optLong("id", 0L);
                }
                // All four conditions must hold: read, own id known, sender is someone else, and
                // kind not "recalled".
                if (p.read && myId != 0L && p.fromUid != myId && !x1.e_2.a(p.kind, "recalled")) {
                    final List acks = p.acks;
                    /* Nothing to wait for when our own confirmation is already on the message. */
                    if (!acks.isEmpty()) {
                        final Iterator it = acks.iterator();
                        while (it.hasNext()) {
                            if (((AckBy) it.next()).uid == myId) {
                                return;
                            }
                        }
                    }
                    final LinkedHashMap pendingAcks = AckManager.pendingAcks;
                    // Checking both maps first keeps a second run for the same message from
                    // replacing the deadlines already set.
                    if (!pendingAcks.containsKey(p.msgId) && !AckManager.ackHows.containsKey(p.msgId)) {
                        final long now = SystemClock.elapsedRealtime();
                        final Long key = Long.valueOf(p.msgId);
                        long sendEnd;
                        if (isOutgoing) {
                            /* Expected reading time: the known duration, or an estimate from the text length. */
                            final long v16;
                            // When hasNoKind() is true, durationMs is used; otherwise it is 250 ms
                            // per character of speech, or of text when speech is empty, plus 2000
                            // ms. Example: a 20-character text gives 7,000 ms, so sendEnd is now +
                            // 37,000 and deadline is now + 127,000.
                            if (p.hasNoKind()) {
                                v16 = p.durationMs;
                            } else {
                                String src;
                                if ((src = p.speech).length() == 0) {
                                    src = p.text;
                                }
                                v16 = src.length() * 250L + 2_000L;
                            }
                            sendEnd = now + v16;
                            sendEnd += 30_000L;
                        } else {
                            // Incoming messages get no send window (0) and a deadline fixed at 120
                            // s from now.
                            sendEnd = 0L;
                        }
                        long deadline;
                        if (isOutgoing) {
                            final long v13;
                            if (p.hasNoKind()) {
                                v13 = p.durationMs;
                            } else {
                                String src2;
                                if ((src2 = p.speech).length() == 0) {
                                    src2 = p.text;
                                }
                                v13 = src2.length() * 250L + 2_000L;
                            }
                            deadline = now + v13 + 120_000L;
                        } else {
                            deadline = now + 120_000L;
                        }
                        final PendingRequest value = new PendingRequest(p, deadline, sendEnd);
                        pendingAcks.put(key, value);

                        Log.i("PTT", "acks: waiting for confirmation id=" + p.msgId + " bot=" + p.fromMe);
                        final SharedPreferences prefsAck = HeadsetAudio.prefs;
                        if (prefsAck == null) {
                            x1.e_2.h("sp");
                            throw null;
                        }
                        // The hint needs ack_on (default true) and ack_taught still false;
                        // ack_taught is written before the foreground check, so a message read in
                        // the background uses up the hint without showing it.
                        if (prefsAck.getBoolean("ack_on", true)) {
                            final SharedPreferences prefsSay = HeadsetAudio.prefs;
                            if (prefsSay == null) {
                                x1.e_2.h("sp");
                                throw null;
                            }
                            if (!prefsSay.getBoolean("ack_taught", false)) {
                                final SharedPreferences prefsSay2 = HeadsetAudio.prefs;
                                if (prefsSay2 == null) {
                                    x1.e_2.h("sp");
                                    throw null;
                                }
                                prefsSay2.edit().putBoolean("ack_taught", true).apply();
                                if (PttEngine.inForeground) {
                                    /* A one-time hint, shown only while the app is in front. */
                                    final Context context = AckManager.appContext;
                                    if (context == null) {
                                        x1.e_2.h("app");
                                        throw null;
                                    }
                                    Toast.makeText(context, NetworkUtil.formatTemplate("ack.first_time"), 1).show();
                                }
                            }
                        }
                        // The notification is refreshed after every newly added entry, whether or
                        // not a hint was shown.
                        AckManager.refreshNotification();
                    }
                }
                return;
            }
            default: {
                // Every kind other than 0 takes this branch, with the same item and flag given at
                // construction.
                PttEngine.startPlayback(this.item, isOutgoing);
                return;
            }
        }

    }

    public final int kind;
    public final MsgItem item;
    public final boolean isOutgoing;
}
