/*
 * A Function1 for FeedbackActivity tied to one conversation id. Mode 0 stores text in replyCache
 * under that id. Any other mode handles the result of sending: on success it drops that entry and
 * reloads replies, on error it shows a short fb.failed toast with the error text.
 */
package app.ui;

import android.widget.Toast;

import app.net.http.NetworkUtil;
import kotlin.jvm.functions.Function1;

import xin.ymgymg.ptt.FeedbackActivity;

public final class FeedbackCallback2 implements Function1 {
    public final FeedbackActivity activity;
    public final long conversationId;
    public final int mode;

    public FeedbackCallback2(FeedbackActivity feedbackActivity, long conversationId, int i) {
        this.mode = i;
        this.activity = feedbackActivity;
        this.conversationId = conversationId;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0: {
                String reply = (String) obj;
                boolean resumed = FeedbackActivity.resumed;
                x1.e_2.e("it", reply);
                this.activity.replyCache.put(Long.valueOf(this.conversationId), reply);
                return k1.g.a;
            }
            default: {
                k1.c_2 result = (k1.c_2) obj;
                boolean resumed = FeedbackActivity.resumed;
                FeedbackActivity feedbackActivity = this.activity;
                // Once the activity is no longer alive nothing happens at all, not even the error
                // toast.
                if (ViewHelpers.isActivityAlive(feedbackActivity)) {
                    Object value = result.a;
                    if (!(value instanceof k1.b_2)) {
                        // The cached text is removed only on success, so after an error it is
                        // still in replyCache.
                        feedbackActivity.replyCache.remove(Long.valueOf(this.conversationId));
                        feedbackActivity.fetchReplies(false);
                    }
                    Throwable error = k1.c_2.a(value);
                    if (error != null) {
                        String message = error.getMessage();
                        if (message == null) {
                            // A throwable without a message still produces the toast, with an
                            // empty err value.
                            message = "";
                        }
                        Toast.makeText(feedbackActivity, NetworkUtil.formatTemplate("fb.failed", new k1.a_2("err", message)), 0).show();
                    }
                }
                return k1.g.a;
            }
        }
    }
}
