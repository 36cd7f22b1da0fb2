package app.ui;

import org.json.JSONObject;

import app.functional.Action;

// Department actions for a team: mode 0 runs a background request and hands its result to
// DeptCallback; other modes post a department delete.
public final class DeptTask implements Action {
    public final int mode;
    public final JSONObject data;
    public final TeamActions service;
    public final long deptId;

    public DeptTask(TeamActions teamActions, long deptId, JSONObject data, int mode) {
        this.mode = mode;
        this.service = teamActions;
        this.deptId = deptId;
        this.data = data;
    }

    /**
     * Mode 0 hands data to DeptCallback as is. Any other mode needs data to be non-null, because
     * its "id" is read for the delete.
     */
    @Override // app.functional.Action
    public final Object invoke() {
        try {
            k1.g unit = k1.g.a;
            JSONObject dept = this.data;
            switch (this.mode) {
                case 0:
                    AppExecutors.runAsync(new TeamRequestTask(7, this.deptId), new DeptCallback(this.service, dept, this.deptId));
                    return unit;
                default:
                    // "id" carries deptId and "dept" carries data's own "id". optLong gives 0 when
                    // that key is absent.
                    JSONObject put = new JSONObject().put("id", this.deptId).put("action", "delete").put("dept", dept.optLong("id"));
                    TeamActions.sendTeamAction(this.service, "dept", put, this.deptId, null, 24);
                    return unit;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Lets checked exceptions such as JSONException pass through unwrapped.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
