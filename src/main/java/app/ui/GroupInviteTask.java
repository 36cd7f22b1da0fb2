/*
 * Action with two unrelated jobs, chosen by constructor. Mode 0 restarts the headset open timeout
 * on the main handler with the given delay. Mode 1 adds the group id to a supplied JSON body,
 * posts it to /api/groups/invite and returns what postJson returns.
 */
package app.ui;

import android.content.Context;

import org.json.JSONObject;

import xin.ymgymg.ptt.MainActivity;

public final class GroupInviteTask implements app.functional.Action {
    public final int mode;
    public final long groupId;
    public final Object body;

    /**
     * In this mode groupId carries the delay in milliseconds and body carries the Context.
     */
    public GroupInviteTask(long delay, Context context) {
        this.mode = 0;
        this.groupId = delay;
        this.body = context;
    }

    public GroupInviteTask(JSONObject jSONObject, long groupId) {
        this.mode = 1;
        this.body = jSONObject;
        this.groupId = groupId;
    }

    @Override
    public final Object a() {
        try {
            switch (this.mode) {
                case 0:
                    long delay = this.groupId;
                    Context context = (Context) this.body;
                    // When neither flag is set, nothing is posted and any timeout already
                    // scheduled stays in place.
                    if (HeadsetAudio.headsetMicOpen || HeadsetAudio.scoActive) {
                        StartupTask pending = HeadsetAudio.openTimeout;
                        if (pending != null) {
                            AppExecutors.mainHandler.removeCallbacks(pending);
                        }
                        // The new task is stored before it is posted, so a later call can cancel
                        // it. TalkTask passes delay 0, so it runs on the next main-loop pass.
                        StartupTask timeout = HeadsetAudio.openTimeout = new StartupTask(context, 0);
                        AppExecutors.mainHandler.postDelayed(timeout, delay);
                    }
                    return k1.g.a;
                default:
                    int initFlag = MainActivity.INIT_FLAG;
                    ApiClient apiClient = ApiClient.instance;
                    // JSONObject.put changes the caller's object in place, so the body that was
                    // passed in gains the group key.
                    JSONObject jSONObjectPut = ((JSONObject) this.body).put("group", this.groupId);
                    x1.e_2.d("put(...)", jSONObjectPut);
                    return apiClient.postJson("/api/groups/invite", jSONObjectPut);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
