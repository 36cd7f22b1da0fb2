/*
 * Builds a JSON body from an id and a text and posts it through ApiClient.instance to one of five
 * endpoints picked by type, returning postJson's result. The meaning of both fields depends on
 * type: a login code with a device id, confirmation text with a key id, a remark with a user id, a
 * device name with an account id, or transcript text with its id. Errors from building or posting
 * propagate unchanged through sneakyThrow.
 */
package app.ui;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

import xin.ymgymg.ptt.MainActivity;

public final class ApiRequest2 implements app.functional.Action {

    public final int type;
    public final String text;
    public final long id;

    /**
     * The two-argument form fixes type at 0, the login challenge request.
     */
    public ApiRequest2(long id, String text) {
        this.type = 0;
        this.text = text;
        this.id = id;
    }

    public ApiRequest2(long id, String text, int type) {
        this.type = type;
        this.id = id;
        this.text = text;
    }

    @Override
    public final Object a() {
        try {
            switch (this.type) {
                case 0:
                    String code = this.text;
                    long deviceId = this.id;
                    ApiClient apiClient = ApiClient.instance;
                    JSONObject put = new JSONObject().put("id", code);
                    AtomicLong atomicLong = BiometricConfirm.lastPromptTime;
                    // The key sent is whatever BiometricConfirm stores for this device id, not the
                    // id itself.
                    JSONObject put2 = put.put("key", BiometricConfirm.getStoredKey(deviceId));
                    x1.e_2.d("put(...)", put2);
                    return apiClient.postJson("/api/login/challenge", put2);
                case 1:
                    String text = this.text;
                    long key = this.id;
                    ApiClient apiClient2 = ApiClient.instance;
                    JSONObject object = new JSONObject();
                    AtomicLong atomicLong2 = BiometricConfirm.lastPromptTime;
                    JSONObject put3 = object.put("key", BiometricConfirm.getStoredKey(key)).put("text", text);
                    x1.e_2.d("put(...)", put3);
                    return apiClient2.postJson("/api/confirm/test-challenge", put3);
                case 2:
                    long uid = this.id;
                    String remark = this.text;
                    int f2 = MainActivity.DEBUG_FLAG;
                    ApiClient apiClient3 = ApiClient.instance;
                    JSONObject put4 = new JSONObject().put("id", uid).put("name", remark);
                    x1.e_2.d("put(...)", put4);
                    return apiClient3.postJson("/api/remark", put4);
                case 3:
                    String newName = this.text;
                    long id2 = this.id;
                    ApiClient apiClient4 = ApiClient.instance;
                    JSONObject put5 = new JSONObject().put("account", id2).put("name", newName);
                    x1.e_2.d("put(...)", put5);
                    return apiClient4.postJson("/api/me/devices/rename", put5);
                // Any type other than 0 to 3, negatives included, posts to the transcript
                // endpoint.
                default:
                    long transcriptId = this.id;
                    String transcriptText = this.text;
                    ApiClient apiClient5 = ApiClient.instance;
                    JSONObject put6 = new JSONObject().put("id", transcriptId).put("text", transcriptText);
                    x1.e_2.d("put(...)", put6);
                    return apiClient5.postJson("/api/transcript", put6);
            }
        } catch (Throwable error) {
            // sneakyThrow always throws, so this throw statement exists only to satisfy the
            // compiler's return check.
            throw sneakyThrow(error);
        }
    }

    // Rethrows checked exceptions (such as JSONException) unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
