/*
 * Sends either a close or a reopen action for the activity's feedback item to
 * /api/admin/feedback/action and returns what postJson returns. An exception from building or
 * sending the body is rethrown unchanged.
 */
package app.ui;

import org.json.JSONObject;

import xin.ymgymg.ptt.AdminFeedbackActivity;

public final class FeedbackActionTask implements app.functional.Action {
    public final AdminFeedbackActivity feedback;
    public final boolean close;

    public FeedbackActionTask(AdminFeedbackActivity adminFeedbackActivity, boolean close) {
        this.feedback = adminFeedbackActivity;
        this.close = close;
    }

    @Override
    public final Object a() {
        try {
            int initFlag = AdminFeedbackActivity.INITIAL_STATE;
            ApiClient apiClient = ApiClient.instance;
            // A true close sends "close" and false sends "reopen". feedbackId is read when a()
            // runs, not when the task is built.
            JSONObject jSONObjectPut = new JSONObject().put("id", this.feedback.feedbackId).put("action", this.close ? "close" : "reopen");
            x1.e_2.d("put(...)", jSONObjectPut);
            return apiClient.postJson("/api/admin/feedback/action", jSONObjectPut);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
