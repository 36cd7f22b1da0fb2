/*
 * Only forwards to DialogClickListener4's constructors: the four-argument form carries the team
 * actions, team id, team JSON and list, and the five-argument form untyped target, data, id, extra
 * and kind.
 */
package app.ui;

import java.util.List;

import org.json.JSONObject;

// The same merged dialog listener as DialogClickListener4 (the team's "more" menu; 1 renames or
// deletes a department).
public final class EnrollClickListener extends DialogClickListener4 {
    public EnrollClickListener(TeamActions teamActions, long id, JSONObject team, List list) {
        super(teamActions, id, team, list);
    }

    public EnrollClickListener(Object target, Object data, long id, Object extra, int kind) {
        super(target, data, id, extra, kind);
    }
}
