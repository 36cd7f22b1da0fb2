/*
 * Runs one of two jobs chosen by mode, reading the three untyped fields differently in each. Mode
 * 0 takes a message list, a kind string and a how string. It sends a single "rcpt" frame over the
 * shared socket, using the shared seenIds set so each message is acknowledged only once, and it
 * undoes those marks when sending fails. Every other mode takes a BackgroundLoader, a ViewHelpers
 * callback and a ThreadPoolExecutor. It builds the emoji config, starts loading the font metadata
 * on that executor, and reports any failure to the callback. Any throwable leaves run() as itself
 * through sneakyThrow.
 */
package app.ui;

import android.content.Context;
import android.util.Log;

import androidx.emoji2.text.FontMetadataLoader;
import androidx.emoji2.text.LoadCallback;
import androidx.emoji2.text.MetadataRepoLoader;

import app.collections.JoinUtils;
import app.emoji.EmojiConfig;
import app.support.BackgroundLoader;
import app.support.Helpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;

// Mode 0 sends read receipts; otherwise loads the emoji font metadata.
public final class ReceiptSender implements Runnable {
    public final int mode;
    public final Object items;
    public final Object kind;
    public final Object how;

    public ReceiptSender(Object items, Object kind, Object how, int mode) {
        this.mode = mode;
        this.items = items;
        this.kind = kind;
        this.how = how;
    }

    @Override
    public final void run() {
        try {
            switch (mode) {
                case 0: {
                    // The current user is stored as JSON under "me". If that entry is missing or
                    // unreadable, me stays null and the own id counts as 0.
                    var meObj = HeadsetAudio.sp.getString("me", null);
                    JSONObject me = null;
                    if (meObj != null) {
                        try {
                            me = new JSONObject(meObj);
                        } catch (Throwable e) {
                            me = null;
                        }
                    }
                    // messages from others that want a receipt and were not acknowledged yet
                    List out = new java.util.ArrayList();
                    for (Object o : (List) items) {
                        MsgItem e = (MsgItem) o;
                        // seenIds.add comes last, so a key is recorded only after the other checks
                        // pass. Because add returns false for a key already present, duplicates
                        // within items and ids seen in earlier runs are dropped. The key joins
                        // kind and msgId, so one id can be acknowledged once per kind.
                        if (e.rcpt && e.fromUid != (me == null ? 0 : me.optLong("id", 0))
                                && AppGlobals.seenIds.add(kind + ":" + e.msgId))
                            out.add(e);
                    }
                    // collectionSizeOrDefault only sets the initial capacity. Ids keep the order
                    // of the filtered messages.
                    List ids = new ArrayList(CollectionsKt.collectionSizeOrDefault(out, 10));
                    for (Object o : out) ids.add(Long.valueOf(((MsgItem) o).msgId));
                    // When nothing new needs a receipt, no frame is sent and nothing is logged.
                    if (ids.isEmpty()) break;
                    var ack = new JSONObject().put("t", "rcpt").put("ids",
                                    new JSONArray(ids)).put("kind", ((String) kind));
                    var how = (String) this.how;
                    // An empty how leaves the key out of the frame. kind must be a String, because
                    // it is cast when the frame is built.
                    if (how.length() > 0) ack.put("how", how);
                    var s = AppGlobals.socket;
                    // Logging happens only with a live socket and a send that returns true. For
                    // ids 5 and 7 with kind "dm", the log line reads "rcpt dm 5,7".
                    if (s != null && s.send(1, Helpers.encode(ack.toString()))) {
                        Log.i("PTT", "rcpt " + kind + " " + JoinUtils.joinToString(ids,
                                ",", null, null, 62) + (how.length() > 0
                                ? " " + how : ""));
                        break;
                    }
                    // not sent: allow these ids to be acknowledged again later
                    for (Object l : ids) AppGlobals.seenIds.remove(kind + ":" + ((Number) l).longValue());
                    break;
                }
                default: {
                    BackgroundLoader loader = (BackgroundLoader) items;
                    ViewHelpers callback = (ViewHelpers) kind;
                    ThreadPoolExecutor executor = (ThreadPoolExecutor) how;
                    try {
                        // A null config means no font provider is available. It is thrown so that
                        // the catch below reports it through the callback.
                        EmojiConfig config = EmojiConfigFactory.create((Context) loader.context);
                        if (config == null) {
                            throw new RuntimeException("EmojiCompat font provider not available on this device.");
                        }
                        FontMetadataLoader metadataLoader = (FontMetadataLoader) config.loader;
                        // The executor is installed under the loader's own lock before load is
                        // called.
                        synchronized (metadataLoader.lock) {
                            metadataLoader.executor = executor;
                        }
                        ((MetadataRepoLoader) config.loader).load(new LoadCallback(callback, executor));
                    } catch (Throwable e) {
                        // On failure, the callback is notified first, then the executor passed in
                        // is shut down.
                        callback.onFailed(e);
                        executor.shutdown();
                    }
                    break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable itself. Its RuntimeException return type
            // only allows the call to be written after throw.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
