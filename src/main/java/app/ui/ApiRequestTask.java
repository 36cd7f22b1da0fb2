/*
 * Sends one JSON POST through the shared ApiClient and returns its result, with the endpoint
 * chosen by the kind fixed at construction. Kind 0 posts a feedback reply built from the payload's
 * id, the path string as reply text and the current language. Kind 2 posts to the teams route with
 * the path appended. Kind 1 and every other kind post the payload to the path unchanged. Any
 * failure, checked ones included, escapes call() through rethrow.
 */
package app.ui;

import java.util.Set;

import org.json.JSONObject;

import app.functional.Action;

import xin.ymgymg.ptt.FeedbackActivity;
import xin.ymgymg.ptt.VoiceStudioActivity;

public class ApiRequestTask implements Action {
    public final int kind;
    public final JSONObject payload;
    public final String path;

    /**
     * This constructor always selects kind 0, so path is used as the reply text and is never a
     * route.
     */
    public ApiRequestTask(String path, JSONObject payload) {
        this.kind = 0;
        this.payload = payload;
        this.path = path;
    }

    public ApiRequestTask(String str, JSONObject jSONObject, int i) {
        this.kind = i;
        this.path = str;
        this.payload = jSONObject;
    }

    @Override // app.functional.Action
    public final Object call() {
        try {
            switch (this.kind) {
                case 0:
                    boolean resumed = FeedbackActivity.resumed;
                    ApiClient client = ApiClient.instance;
                    JSONObject body = new JSONObject().put("id", this.payload.optLong("id")).put("text", this.path).put("lang", LanguageManager.currentLanguage);
                    x1.e_2.d("put(...)", body);
                    return client.postJson("/api/feedback/reply", body);
                case 1:
                    return ApiClient.instance.postJson(this.path, this.payload);
                case 2:
                    return ApiClient.instance.postJson("/api/teams/" + this.path, this.payload);
                default:
                    Set sampleRates = VoiceStudioActivity.SAMPLE_RATES;
                    return ApiClient.instance.postJson(this.path, this.payload);
            }
        } catch (Throwable thrown) {
            // rethrow always throws; the outer throw only lets the catch block end without a
            // return value.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
