/*
 * An LruCache of bitmaps keyed by strings whose capacity is counted in bytes, because sizeOf
 * reports each bitmap's byte count. The kind value picks a branch in sizeOf, but both branches
 * compute the same size.
 */
package app.ui;

import android.graphics.Bitmap;
import android.util.LruCache;

import app.intrinsics.Checks;

public final class BitmapCache extends LruCache {
    public final int kind;

    /**
     * i is the maximum total size handed to LruCache, in the units sizeOf returns (bytes here). i2
     * is stored as kind.
     */
    public BitmapCache(int i, int i2) {
        super(i);
        this.kind = i2;
    }

    @Override
    public final int sizeOf(Object key, Object value) {
        switch (this.kind) {
            case 0:
                String key2 = (String) key;
                Bitmap value2 = (Bitmap) value;
                Checks.checkParameter("key", key2);
                Checks.checkParameter("value", value2);
                // For example, a 100x100 ARGB_8888 bitmap counts 40000 bytes toward the limit.
                return value2.getByteCount();
            default:
                String key3 = (String) key;
                Bitmap value3 = (Bitmap) value;
                Checks.checkParameter("key", key3);
                Checks.checkParameter("value", value3);
                return value3.getByteCount();
        }
    }
}
