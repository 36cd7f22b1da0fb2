package androidx.emoji2.text;

/** Stands in for EmojiCompat.MetadataRepoLoader under an invented name. */
public interface MetadataRepoLoader {
    void load(LoadCallback callback);
}
