/*
 * An immutable holder for a content Uri with its name and size. Only uri goes through a check in
 * the constructor.
 */
package app.ui;

import android.net.Uri;

public final class ContentRef {
    public final String name;
    public final long size;
    public final Uri uri;

    public ContentRef(Uri uri, String name, long size) {
        x1.e_2.e("uri", uri);
        this.uri = uri;
        this.name = name;
        this.size = size;
    }
}
