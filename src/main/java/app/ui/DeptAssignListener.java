/*
 * Click listener for a single-choice list of departments. It closes the dialog and, only when the
 * picked department differs from the member's current one, sends a team "dept" action with an
 * "assign" body naming the device, user and new department.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

import org.json.JSONObject;

import app.intrinsics.Checks;

public final class DeptAssignListener implements DialogInterface.OnClickListener {
    public final ArrayList depts;
    public final long currentDept;
    public final TeamActions owner;
    public final long deviceId;
    public final long userId;

    public DeptAssignListener(ArrayList depts, long currentDept, TeamActions teamActions, long deviceId, long userId) {
        this.depts = depts;
        this.currentDept = currentDept;
        this.owner = teamActions;
        this.deviceId = deviceId;
        this.userId = userId;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();
            // which indexes depts, so the list must be in the same order as the dialog's items.
            // Picking the current department sends nothing.
            if (((Number) this.depts.get(which)).longValue() != this.currentDept) {
                JSONObject assignBody = new JSONObject().put("id", this.deviceId).put("action", "assign").put("uid", this.userId).put("dept", ((Number) this.depts.get(which)).longValue());
                Checks.checkNotNullExpressionValue("put(...)", assignBody);
                TeamActions.sendTeamAction(this.owner, "dept", assignBody, this.deviceId, null, 24);
            }
        } catch (Throwable th) {
            // JSONObject.put declares a checked JSONException, so any failure is rethrown
            // unchecked.
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
