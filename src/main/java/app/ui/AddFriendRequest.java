/*
 * Builds the JSON body from the two stored ids each time it is called and posts it through
 * ApiClient.INSTANCE, returning whatever postJson returns.
 */
package app.ui;

import app.functional.Action;
import org.json.JSONObject;

/** Asks a group member to become a friend: POST /api/friends/add with the member and the group. */
public final class AddFriendRequest implements Action {
    public final long userId;
    public final long groupId;

    public AddFriendRequest(long userId, long groupId) {
        this.userId = userId;
        this.groupId = groupId;
    }

    @Override
    public final Object call() {
        try {
            JSONObject body = new JSONObject().put("id", this.userId).put("group", this.groupId).put("ask", true);
            return ApiClient.INSTANCE.postJson("/api/friends/add", body);
        } catch (org.json.JSONException e) {
            // The checked JSONException from put is rethrown unchecked, because call() declares no
            // checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
