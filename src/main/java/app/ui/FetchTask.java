/*
 * An Action that reads the id from the JSONObject at index in items and posts {"id": n} to
 * /api/unblock through ApiClient.postJson, returning that call's result. optLong turns a missing
 * id into 0. Any throwable, checked or not, passes through sneakyThrow unchanged.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONObject;

import app.functional.Action;

public final class FetchTask implements Action {

    public final int index;

    public final ArrayList items;

    public FetchTask(ArrayList items, int index) {
        this.items = items;
        this.index = index;
    }

    @Override // app.functional.Action
    public final Object invoke() {
        try {
            ApiClient apiClient = ApiClient.instance;
            JSONObject body = new JSONObject().put("id", ((JSONObject) this.items.get(this.index)).optLong("id"));
            return apiClient.postJson("/api/unblock", body);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
