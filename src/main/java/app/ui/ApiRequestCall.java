/*
 * Performs one POST through the shared ApiClient. The op value picks the endpoint and the JSON
 * names given to the two string arguments. op 0 posts a login approval, 1 an agent action, 2 a
 * text message, and 3 a phone login carrying the current language. Any other value registers an
 * owned device under a shortened model name. The result of postJson is returned from a()
 * unchanged.
 */
package app.ui;

import org.json.JSONObject;

public final class ApiRequestCall implements app.functional.Action {
    public final int op;
    public final String arg1;
    public final String arg2;

    public ApiRequestCall(String arg1, String arg2, int op) {
        this.op = op;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final Object a() {
        try {
            switch (this.op) {
                case 0:
                    ApiClient apiClient = ApiClient.instance;
                    // In this path approve is always false; arg1 is sent as id and arg2 as via.
                    JSONObject put = new JSONObject().put("id", this.arg1).put("approve", false).put("via", this.arg2);
                    x1.e_2.d("put(...)", put);
                    return apiClient.postJson("/api/login/approve", put);
                case 1:
                    ApiClient apiClient1 = ApiClient.instance;
                    JSONObject put1 = new JSONObject().put("agent", this.arg1).put("action", this.arg2);
                    x1.e_2.d("put(...)", put1);
                    return apiClient1.postJson("/api/agents/mine", put1);
                case 2:
                    ApiClient apiClient2 = ApiClient.instance;
                    JSONObject put2 = new JSONObject().put("to", this.arg1).put("text", this.arg2);
                    x1.e_2.d("put(...)", put2);
                    return apiClient2.postJson("/api/messages/text", put2);
                case 3:
                    ApiClient apiClient3 = ApiClient.instance;
                    // lang is read from LanguageManager when a() runs, not when this object was
                    // constructed.
                    JSONObject put3 = new JSONObject().put("phone", this.arg1).put("code", this.arg2).put("lang", LanguageManager.currentLanguage);
                    x1.e_2.d("put(...)", put3);
                    return apiClient3.postJson("/api/login", put3);
                default:
                    ApiClient apiClient4 = ApiClient.instance;
                    JSONObject put4 = new JSONObject().put("device", this.arg1);
                    D1.g pattern = DeviceDialogs.devicePathPattern;
                    // Only arg2 is transformed, through DeviceDialogs.shortModelName; arg1 is sent
                    // as the device value unchanged.
                    JSONObject put5 = put4.put("name", DeviceDialogs.shortModelName(this.arg2));
                    x1.e_2.d("put(...)", put5);
                    return apiClient4.postJson("/api/me/devices/own", put5);
            }
        } catch (Throwable thrown) {
            // A failure while building the body or while posting leaves a() as the same throwable
            // object, not wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // JSONObject.put declares a checked JSONException; it is rethrown unchecked since a() declares none.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
