/*
 * Runs one of two deferred actions, chosen by the constructor used. One uploads a compressed JPEG
 * avatar for the user or the assistant; the other reports a failed request to PttEngine as a
 * socket-closed event. The constructor fixes mode, and a() casts input and extra back to the types
 * that constructor stored, so the two fields mean different things in each mode.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

import app.common.HttpFailure;
import app.text.StringUtils;

public class AvatarTask implements app.functional.Action {

    public final int mode;

    public final Object input;
    public final Object extra;
    public final boolean assistant;

    public AvatarTask(Context context, Uri uri, boolean z) {
        this.mode = 0;
        this.input = context;
        this.extra = uri;
        this.assistant = z;
    }

    public AvatarTask(boolean z, Exception exc, HttpFailure httpFailure) {
        this.mode = 1;
        this.assistant = z;
        this.input = exc;
        this.extra = httpFailure;
    }

    @Override
    public final Object a() {
        boolean assistant = this.assistant;
        Object extra = this.extra;
        Object input = this.input;
        
        switch (this.mode) {
            case 0:
                byte[] compressed = BitmapLoader.compressToLimit(BitmapLoader.decodeBitmap((Context) input, (Uri) extra, 1280), new int[]{88, 75});
                // The assistant flag picks both the upload path and the label written to the log,
                // so the two always agree.
                String path = assistant ? "/api/assistant/avatar" : "/api/me/avatar";
                JSONObject response = ApiClient.postBytes(path, compressed, "image/jpeg", false);
                String type = assistant ? "assistant" : "mine";
                Log.i("PTT", "avatar uploaded: " + type + " " + compressed.length + " bytes");
                return response;
            default:
                Exception exc = (Exception) input;
                HttpFailure failure = (HttpFailure) extra;
                String message = exc.getMessage();
                // Builds text such as "IOException: timeout", where a null message leaves nothing
                // after the colon. StringUtils.truncate then cuts it with a limit of 80, and "
                // HTTP " plus the status code is appended only when an HttpFailure is present.
                String excInfo = exc.getClass().getSimpleName() + ": " + (message == null ? "" : message);
                String trimmed = StringUtils.truncate(excInfo, 80);
                String status = failure != null ? (" HTTP " + failure.statusCode) : "";
                PttEngine.onSocketClosed(trimmed + status, assistant);
                return k1.g.a;
        }
    }
}
