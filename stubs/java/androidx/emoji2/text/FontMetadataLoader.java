package androidx.emoji2.text;

import java.util.concurrent.Executor;

/**
 * Stands in for FontRequestEmojiCompatConfig.FontRequestMetadataLoader (package-private in emoji2)
 * under an invented name: lock = mLock, executor = mExecutor; load keeps the callback.
 */
public class FontMetadataLoader implements MetadataRepoLoader {
    public final Object lock = new Object();
    public Executor executor;
    public LoadCallback callback;

    @Override
    public void load(LoadCallback callback) {
        synchronized (lock) {
            // Only keeps the callback; emoji2's loader also starts the font fetch here.
            this.callback = callback;
        }
    }
}
