package I;

import android.content.Intent;
import androidx.core.content.IntentCompat;

/** R8's name of IntentCompat.Api33Impl: i = getParcelableExtra of Intent.EXTRA_INTENT as an Intent. */
public final class d_2 {
    public static Intent i(Intent intent) {
        return IntentCompat.getParcelableExtra(intent, Intent.EXTRA_INTENT, Intent.class);
    }
}
