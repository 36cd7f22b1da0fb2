package app.support;

/** Stands in for emoji2's EmojiCompatInitializer.BackgroundDefaultLoader under an invented name: context = mContext. */
public class BackgroundLoader {
    public final Object context;

    public BackgroundLoader(Object context) {
        this.context = context;
    }
}
