/*
 * Passes view, tag and kind straight to ImageLoadCallback; the subclass adds no behaviour of its
 * own.
 */
package app.ui;

import android.widget.ImageView;

// The same merged callback as ImageLoadCallback: shows a loaded avatar if the view still wants it.
public final class AvatarImageCallback extends ImageLoadCallback {
    public AvatarImageCallback(ImageView view, String tag, int kind) {
        super(view, tag, kind);
    }
}
