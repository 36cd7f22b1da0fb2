package x;

import android.content.Intent;
import androidx.core.content.IntentCompat;

/** R8's name of IntentCompat.Api33Impl: c = getParcelableExtra. */
public final class h_2 {
    public static <T> T c(Intent intent, String name, Class<T> type) {
        return IntentCompat.getParcelableExtra(intent, name, type);
    }
}
