/*
 * Wraps a member removal as an Action. a builds a JSON body of "id", "uid" and "handover" from the
 * stored values and passes it to TeamActions.sendTeamAction as a "remove" action.
 */
package app.ui;

import org.json.JSONException;
import org.json.JSONObject;

// 移除成员，handover 为接手其工作的成员
public final class RemoveMemberTask implements app.functional.Action {
    public final TeamActions api;
    public final long userId;
    public final long memberId;
    public final long handoverTo;

    public RemoveMemberTask(TeamActions api, long userId, long memberId, long handoverTo) {
        this.api = api;
        this.userId = userId;
        this.memberId = memberId;
        this.handoverTo = handoverTo;
    }

    @Override
    public final Object a() {
        try {
            // userId is sent both as "id" and as the fourth argument to sendTeamAction.
            JSONObject put = new JSONObject().put("id", this.userId).put("uid", this.memberId).put("handover", this.handoverTo);
            TeamActions.sendTeamAction(this.api, "remove", put, this.userId, null, 24);
            return k1.g.a;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
