/*
 * A thin subclass: body and kind go straight to ApiRequest, which does the posting.
 */
package app.ui;

import org.json.JSONObject;

// The same merged JSON post as ApiRequest (7 confirm test, 9 assistant key, 17 update report).
public final class ApiCall extends ApiRequest {
    public ApiCall(JSONObject body, int kind) {
        super(body, kind);
    }
}
