/*
 * Only a constructor; path, payload and kind reach ApiRequestTask in the same order, and
 * ApiRequestTask decides the request.
 */
package app;

import app.ui.ApiRequestTask;
import org.json.JSONObject;

// The same merged JSON post as ApiRequestTask (3 posts payload to path), under the name VoiceStudioActivity uses.
public final class JsonPostRequest extends ApiRequestTask {
    public JsonPostRequest(String path, JSONObject payload, int kind) {
        super(path, payload, kind);
    }
}
