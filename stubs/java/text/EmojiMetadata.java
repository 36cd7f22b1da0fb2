package text;

import android.graphics.Typeface;

/**
 * Stands in for emoji2's MetadataRepo (whose constructor is private) under an invented name: the
 * emoji typeface and the metadata list read from its font file.
 */
public class EmojiMetadata {
    public final Typeface typeface;
    public final R.b_2 metadataList;

    /**
     * Only stores both; MetadataRepo also builds an index.
     */
    public EmojiMetadata(Typeface typeface, R.b_2 metadataList) {
        this.typeface = typeface;
        this.metadataList = metadataList;
    }
}
