/*
 * Broadcast receiver that acts only on the ACK_CONFIRM action, reporting an acknowledgement made
 * by "button" through AckManager.postAckHow. Intents with any other action are ignored after their
 * context and intent arguments pass the null checks.
 */
package xin.ymgymg.ptt;

import app.ui.AckManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.intrinsics.Checks;

public final class Acks$AckReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        Checks.checkNotNullParameter("context", context);
        Checks.checkNotNullParameter("intent", intent);
        if (Checks.areEqual(intent.getAction(), "xin.ymgymg.ptt.ACK_CONFIRM")) {
            Context context2 = AckManager.appContext;
            AckManager.postAckHow("button");
        }
    }
}
