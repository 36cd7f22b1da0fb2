/*
 * Runs an API request about a contact through the Action interface. The constructor used sets
 * kind. The (path, contact) form posts {"id": contactId} to the given path. The (contact, name)
 * form posts the id and the new name to /api/groups/rename. In both cases invoke returns whatever
 * ApiClient.postJson returns.
 */
package app.ui;

import org.json.JSONObject;

import app.functional.Action;
import app.intrinsics.Checks;

import xin.ymgymg.ptt.MainActivity;

public final class GroupApiCall implements Action {
    public final int kind;
    public final Contact user;
    /**
     * Holds the request path for kind 0 and the new group name for kind 1.
     */
    public final String value;

    public GroupApiCall(Contact contact, String name) {
        this.kind = 1;
        this.user = contact;
        this.value = name;
    }

    public GroupApiCall(String path, Contact contact) {
        this.kind = 0;
        this.value = path;
        this.user = contact;
    }

    @Override
    public final Object invoke() {
        try {
            String value = this.value;
            Contact contact = this.user;
            switch (this.kind) {
                case 0: {
                    int state = MainActivity.stateFlag;
                    ApiClient apiClient = ApiClient.instance;
                    JSONObject put = new JSONObject().put("id", contact.contactId);
                    Checks.checkNotNullValue("put(...)", put);
                    return apiClient.postJson(value, put);
                }
                default: {
                    int state = MainActivity.stateFlag;
                    ApiClient apiClient2 = ApiClient.instance;
                    JSONObject put2 = new JSONObject().put("id", contact.contactId).put("name", value);
                    Checks.checkNotNullValue("put(...)", put2);
                    return apiClient2.postJson("/api/groups/rename", put2);
                }
            }
        } catch (Throwable undeclared) {
            // Any failure, checked or not, leaves unchanged through rethrow, because invoke
            // declares no checked exceptions.
            throw rethrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked because of erasure, so the original throwable is thrown as is and
        // this method never returns normally.
        throw (T) thrown;
    }
}
