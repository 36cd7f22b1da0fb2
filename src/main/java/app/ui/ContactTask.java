/*
 * Each invoke makes one request through ApiClient.INSTANCE and returns its result unchanged. Any
 * exception, checked or not, leaves invoke unwrapped through sneakyThrow.
 */
package app.ui;

import java.net.URLEncoder;

import org.json.JSONObject;

import app.functional.Action;

/**
 * Background request about a group conversation, by mode: 0 makes the group a team, 1 loads the
 * conversation's history, 2 loads the group's members. Returns the server's JSON.
 */
public final class ContactTask implements Action {
    public final Contact contact;
    public final int mode;

    public ContactTask(final Contact contact, final int mode) {
        this.contact = contact;
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.mode) {
                case 0:
                    // The group's contactId travels in a JSON body under "id".
                    return ApiClient.INSTANCE.postJson("/api/groups/upgrade", new JSONObject().put("id", this.contact.contactId));
                case 1:
                    // The conversation id is URL-encoded as UTF-8 because it sits in a query
                    // string; the numeric contactId needs no encoding.
                    return ApiClient.INSTANCE.get("/api/history?conv=" + URLEncoder.encode(this.contact.conv, "UTF-8"));
                // Every mode other than 0 and 1 lands here, so 2 and any unknown value both load
                // members.
                default:
                    return ApiClient.INSTANCE.get("/api/groups/members?id=" + this.contact.contactId);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
