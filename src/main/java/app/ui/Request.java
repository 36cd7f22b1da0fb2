/*
 * Passes the JSON body and kind to ApiRequest and defines nothing else.
 */
package app.ui;

import org.json.JSONObject;

// The same merged JSON post as ApiRequest (9 assistant key, 10 assistant memory).
public final class Request extends ApiRequest {
    public Request(JSONObject body, int kind) {
        super(body, kind);
    }
}
