/*
 * Holds one JSON request body and a numeric selector, and when a() is called it picks a server
 * path from the selector and posts to it through ApiClient.instance.postJson, returning that
 * call's result. Selectors 4 and 12 post a fresh object holding only the body's id, and every
 * other selector posts the body as given. AuthFlow builds these with a handler and passes both to
 * AppExecutors.run. Anything thrown inside a(), checked or not, leaves the method unchanged.
 */
package app.ui;

import org.json.JSONObject;

public class ApiRequest implements app.functional.Action {
    /**
     * Selects the endpoint: 0 through 16 each map to their own path, and any other value,
     * including negatives, posts to the update-report path.
     */
    public final int kind;
    public final JSONObject body;
    /**
     * The arguments come body first, then kind, so new ApiRequest(req, 2) posts req to the
     * login-approve path.
     */
    public ApiRequest(JSONObject jsonObject, int i) {
        kind = i;
        body = jsonObject;
    }
    @Override
    public final Object a() {
        int kind_ = kind;
        try {
            switch (kind_) {
                case 0: {
                    x1.e_2.b(body);
                    return ApiClient.instance.postJson("/api/messages/ack", body);
                }
                case 1: {
                    x1.e_2.b(body);
                    return ApiClient.instance.postJson("/api/login/open", body);
                }
                case 2: {
                    x1.e_2.b(body);
                    return ApiClient.instance.postJson("/api/login/approve", body);
                }
                case 3: {
                    return ApiClient.instance.postJson("/api/call/contacts", body);
                }
                case 4: {
                    // Only the id is forwarded, read as a string, so no other field of the body
                    // reaches the revoke call.
                    return ApiClient.instance.postJson("/api/confirm-keys/revoke", new JSONObject().put("id", body.optString("id")));
                }
                case 5: {
                    x1.e_2.b(body);
                    return ApiClient.instance.postJson("/api/confirm/challenge", body);
                }
                case 6: {
                    x1.e_2.b(body);
                    return ApiClient.instance.postJson("/api/confirm-keys", body);
                }
                case 7: {
                    return ApiClient.instance.postJson("/api/confirm/test", body);
                }
                case 8: {
                    x1.e_2.b(body);
                    return ApiClient.instance.postJson("/api/devbridge/claim", body);
                }
                case 9: {
                    return ApiClient.instance.postJson("/api/assistant/key", body);
                }
                case 10: {
                    return ApiClient.instance.postJson("/api/assistant/memory", body);
                }
                case 11: {
                    x1.e_2.b(body);
                    return ApiClient.instance.postJson("/api/cards/press", body);
                }
                case 12: {
                    // Unlike selector 4, the id is read with optLong here and sent as a number.
                    return ApiClient.instance.postJson("/api/feedback/read", new JSONObject().put("id", body.optLong("id")));
                }
                case 13: {
                    x1.e_2.b(body);
                    return ApiClient.instance.postJson("/api/report", body);
                }
                case 14: {
                    x1.e_2.b(body);
                    return ApiClient.instance.postJson("/api/friends/add", body);
                }
                case 15: {
                    x1.e_2.b(body);
                    return ApiClient.instance.postJson("/api/hw/pair/approve", body);
                }
                case 16: {
                    x1.e_2.b(body);
                    return ApiClient.instance.postJson("/api/me/devices/answer", body);
                }
                // Covers selector 17 and every value outside 0 to 16.
                default: {
                    x1.e_2.b(body);
                    return ApiClient.instance.postJson("/api/app/update-report", body);
                }
            }
        } catch (Throwable t) {
            // JSONObject.put in selectors 4 and 12 and the post call can throw checked exceptions,
            // and this lets a() pass them on without declaring them.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
