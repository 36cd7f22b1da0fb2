/*
 * Delivers a loaded bitmap to an ImageView only while that view still carries the requested tag,
 * so a reused view does not show another item's image. Kinds other than 2 take a Bitmap directly
 * and ignore null. Kind 2 takes a wrapped result, also fills BitmapLoader.cache and runs the
 * completion actions.
 */
package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kotlin.jvm.functions.Function1;

import app.functional.Action;

public class ImageLoadCallback implements Function1 {
    public final int kind;
    public final ImageView view;
    public final String tag;
    /**
     * Only the four-argument constructor sets these. The three-argument constructor leaves
     * onLoaded and onFailed null, so it must not be used for kind 2.
     */
    public Action onLoaded;
    public Action onFailed;

    public ImageLoadCallback(ImageView view, String tag, int kind) {
        this.kind = kind;
        this.view = view;
        this.tag = tag;
    }

    /**
     * Kind 2, BitmapLoader.loadThumbnail's callback: o is the fetch's Result. A bitmap goes into the
     * cache under tag and onto the view while the view still asks for tag, then onLoaded runs; a
     * failure runs onFailed.
     */
    public ImageLoadCallback(String tag, ImageView view, Action onLoaded, Action onFailed) {
        this(view, tag, 2);
        this.onLoaded = onLoaded;
        this.onFailed = onFailed;
    }

    @Override
    public final Object invoke(final Object o) {
        switch (this.kind) {
            case 2: {
                final Object value = ((k1.c_2) o).a;
                if (value instanceof k1.b_2) {
                    this.onFailed.call();
                    return k1.g.a;
                }
                final Bitmap bitmap = (Bitmap) value;
                // The bitmap is cached even when the view now wants another tag, and onLoaded runs
                // in both cases, so a later request for this tag can be served from the cache.
                BitmapLoader.cache.put(this.tag, bitmap);
                if (x1.e_2.a(this.view.getTag(), this.tag)) {
                    this.view.setImageBitmap(bitmap);
                }
                this.onLoaded.call();
                return k1.g.a;
            }
            case 0: {
                final ImageView view = this.view;
                final String tag = this.tag;
                final Bitmap bitmap = (Bitmap)o;
                // A null bitmap or a changed tag leaves the current image in place.
                if (x1.e_2.a(view.getTag(), tag) && bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
                return k1.g.a;
            }
            default: {
                final ImageView view2 = this.view;
                final String tag2 = this.tag;
                final Bitmap bitmap2 = (Bitmap)o;
                if (x1.e_2.a(view2.getTag(), tag2) && bitmap2 != null) {
                    view2.setImageBitmap(bitmap2);
                }
                return k1.g.a;
            }
        }
    }
}
