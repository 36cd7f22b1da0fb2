/*
 * An app.functional.Action that posts one call-contact change for a ContactEntry to
 * /api/call/contacts: mode 0 sends an optin action and any other mode a delete, both keyed by the
 * entry's id. a() returns whatever ApiClient.postJson returns, and any throwable, checked JSON
 * ones included, leaves it unwrapped.
 */
package app.ui;

import org.json.JSONObject;

import xin.ymgymg.ptt.CallContactsActivity;

public final class ContactActionTask implements app.functional.Action {
    public final int mode;
    public final ContactEntry request;

    public ContactActionTask(ContactEntry contactEntry, int i) {
        this.mode = i;
        this.request = contactEntry;
    }

    @Override
    public final Object a() {
        // The body is built and sent inside a() itself, so whichever thread calls a() waits for
        // postJson.
        try {
            int mode = this.mode;
            ContactEntry contactEntry = this.request;
            switch (mode) {
                case 0: {
                    int maxRelations = CallContactsActivity.STABLE;
                    ApiClient apiClient = ApiClient.instance;
                    JSONObject body = new JSONObject().put("action", "optin").put("id", contactEntry.id);
                    x1.e_2.d("put(...)", body);
                    return apiClient.postJson("/api/call/contacts", body);
                }
                // Every mode other than 0 deletes, so an unexpected mode value removes the
                // contact.
                default: {
                    int maxRelations = CallContactsActivity.STABLE;
                    ApiClient apiClient = ApiClient.instance;
                    JSONObject body = new JSONObject().put("action", "delete").put("id", contactEntry.id);
                    x1.e_2.d("put(...)", body);
                    return apiClient.postJson("/api/call/contacts", body);
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Lets checked exceptions such as JSONException pass through unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
