/*
 * Adds nothing to TeamDeptCallback; the team API, department JSON and department id pass through
 * unchanged.
 */
package app.ui;

import org.json.JSONObject;

// The same callback as TeamDeptCallback in its (TeamActions, JSONObject, long) form.
public final class DeptCallback extends TeamDeptCallback {
    public DeptCallback(TeamActions api, JSONObject dept, long deptId) {
        super(api, dept, deptId);
    }
}
