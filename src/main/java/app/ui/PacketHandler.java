/*
 * Kotlin one-argument callback whose behaviour depends on a kind code; chunks holds a different
 * list for each kind. Kind 0 handles the result of an ack confirmation. Kind 2 handles a total
 * byte count. Kind 1 and any other kind append each incoming byte array to the list.
 */
package app.ui;

import android.content.Context;
import android.util.Log;

import java.util.List;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import app.net.http.NetworkUtil;
import kt.Failure;
import kt.Pair;
import kt.Result;
import kt.Unit;
import xin.ymgymg.ptt.HeadsetTestActivity;

public final class PacketHandler implements Function1 {
    public final int kind;
    public final List chunks;

    public PacketHandler(List list, int kind) {
        this.kind = kind;
        this.chunks = list;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0: {
                Result result = (Result) arg;
                // On success chunks holds ack ids, and each one is dropped from
                // AckManager.ackHows; a failure leaves them in place and only logs a warning.
                Object value = result.value;
                if (!(value instanceof Failure)) {
                    JSONObject response = (JSONObject) value;
                    // Confirmed acks no longer need to be resent
                    for (Long ackId : (List<Long>) this.chunks) {
                        AckManager.ackHows.remove(ackId);
                    }
                }
                Throwable error = Result.exceptionOrNull(result.value);
                if (error != null) {
                    Log.w("PTT", "acks: confirmation not sent yet: " + error.getMessage());
                }
                return Unit.INSTANCE;
            }
            case 1: {
                byte[] chunk = (byte[]) arg;
                this.chunks.add(chunk);
                return Unit.INSTANCE;
            }
            case 2: {
                Pair[] params = new Pair[2];
                long byteCount = (Long) arg;
                Context context = PttEngine.appContext;
                List list = this.chunks;
                Integer count = list.size();
                params[0] = new Pair("n", count);
                // The duration assumes 16000 bytes per second, so 32000 bytes gives 2000 ms; the
                // hint shows the chunk count n and this ms value.
                Long durationMs = byteCount * 1000 / 16000;
                params[1] = new Pair("ms", durationMs);
                PttEngine.showHint(NetworkUtil.formatTemplate("loop.got", params));
                // The same list is then handed to a pending task through ListSupplier.
                new PendingTask(0L, new ActionHandler2(21)).submit(new ListSupplier(list, 0));
                return Unit.INSTANCE;
            }
            default: {
                byte[] chunk = (byte[]) arg;
                boolean resumed = HeadsetTestActivity.isResumed;
                this.chunks.add(chunk);
                return Unit.INSTANCE;
            }
        }
    }
}
