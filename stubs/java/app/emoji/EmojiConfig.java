package app.emoji;

import androidx.emoji2.text.MetadataRepoLoader;

/** Stands in for EmojiCompat.Config under an invented name; loader = mMetadataLoader. */
public class EmojiConfig {
    public final MetadataRepoLoader loader;

    public EmojiConfig(MetadataRepoLoader loader) {
        this.loader = loader;
    }
}
