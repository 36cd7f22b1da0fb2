/*
 * Performs one blocking API call chosen by mode. Mode 0 answers a friend request by posting the id
 * and the accept flag as JSON to /api/friends/respond. Any other mode downloads the image with
 * that id, as a thumbnail when flag is set, and decodes it into a Bitmap. Any failure, checked or
 * not, leaves a() through sneakyThrow.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONObject;

import xin.ymgymg.ptt.MainActivity;

public class ApiCallTask implements app.functional.Action {
    public final long id;
    public final boolean flag;
    public final int mode;

    public ApiCallTask(long id, boolean flag, int mode) {
        this.mode = mode;
        this.id = id;
        this.flag = flag;
    }

    @Override
    public final Object a() {
        try {
            final long id = this.id;
            final boolean flag = this.flag;
            switch (this.mode) {
                case 0: {
                    final int ordinal = MainActivity.DEFAULT_ORDINAL;
                    final ApiClient instance = ApiClient.instance;
                    final JSONObject put = new JSONObject().put("id", id).put("accept", flag);
                    x1.e_2.d("put(...)", put);
                    return instance.postJson("/api/friends/respond", put);
                }
                default: {
                    final ApiClient instance2 = ApiClient.instance;
                    // Example: id 42 with flag true fetches /api/image/42?thumb=1, and with flag
                    // false the query is left off.
                    final byte[] fetchBytes = ApiClient.fetchBytes("/api/image/" + id + (flag ? "?thumb=1" : ""));
                    final Bitmap decodeByteArray = BitmapFactory.decodeByteArray(fetchBytes, 0, fetchBytes.length);
                    // decodeByteArray returns null for bytes it cannot decode, and that case is
                    // turned into an exception.
                    if (decodeByteArray == null) {
                        throw new IllegalStateException("not a picture");
                    }
                    return decodeByteArray;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
