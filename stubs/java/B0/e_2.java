package B0;

import android.view.View;
import androidx.core.view.SoftwareKeyboardControllerCompat;
import okio.ByteString;

/**
 * R8 merged two classes here: androidx.core's SoftwareKeyboardControllerCompat (the constructor; the int is the merge
 * id) and Okio's ByteString.of (r).
 */
public final class e_2 {
    public final SoftwareKeyboardControllerCompat controller;

    public e_2(View view, int kind) {
        // kind is ignored in this stub.
        controller = new SoftwareKeyboardControllerCompat(view);
    }

    public static ByteString r(byte[] bytes) {
        return ByteString.of(bytes);
    }
}
