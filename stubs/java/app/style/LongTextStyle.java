package app.style;

import androidx.core.app.NotificationBuilderWithBuilderAccessor;
import androidx.core.app.NotificationCompat;

/**
 * Stands in for NotificationCompat.BigTextStyle under an invented name: bigText = mBigText, handed
 * on when the builder applies the style. The (24, false) constructor arguments are an R8 leftover.
 */
public class LongTextStyle extends NotificationCompat.BigTextStyle {
    public CharSequence bigText;

    public LongTextStyle(int unused, boolean unused2) {
    }

    @Override
    public void apply(NotificationBuilderWithBuilderAccessor builder) {
        bigText(bigText);
        super.apply(builder);
    }
}
