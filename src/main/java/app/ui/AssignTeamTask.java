/*
 * Posts a team assignment: a() builds a JSON body from the team id, the user id, the text and a
 * due value taken from one entry of the list. It sends the body to /api/teams/assign through the
 * shared ApiClient and returns what postJson returns. Any exception, checked or not, leaves a()
 * unchanged.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONObject;

public final class AssignTeamTask implements app.functional.Action {
    public final long teamId;
    public final long userId;
    public final String text;
    public final ArrayList entries;
    public final int index;

    public AssignTeamTask(long teamId, long userId, String text, ArrayList entries, int index) {
        this.teamId = teamId;
        this.userId = userId;
        this.text = text;
        this.entries = entries;
        this.index = index;
    }

    @Override
    public final Object a() {
        try {
            ApiClient apiClient = ApiClient.instance;
            // The due value is the chosen entry's b field read as a Number and converted to long,
            // so index must lie inside entries and that field must be numeric, or this line
            // throws.
            JSONObject jSONObjectPut = new JSONObject().put("id", this.teamId).put("uid", this.userId).put("text", this.text).put("due", ((Number) ((k1.a_2) this.entries.get(this.index)).b).longValue());
            x1.e_2.d("put(...)", jSONObjectPut);
            return apiClient.postJson("/api/teams/assign", jSONObjectPut);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
