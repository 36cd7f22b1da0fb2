package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kotlin.jvm.functions.Function1;

/**
 * Both kinds behave the same. The bitmap is applied only when the test on view.getTag() and tag
 * passes and a bitmap arrived. A null bitmap keeps whatever image the view already shows.
 */
public class ImageLoadCallback implements Function1 {
    public final int kind;
    public final ImageView view;
    public final String tag;

    public ImageLoadCallback(ImageView view, String tag, int kind) {
        this.kind = kind;
        this.view = view;
        this.tag = tag;
    }

    @Override
    public final Object invoke(final Object o) {
        switch (this.kind) {
            case 0: {
                final ImageView view = this.view;
                final String tag = this.tag;
                final Bitmap bitmap = (Bitmap)o;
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
