package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Stands in for the MetadataRepoLoaderCallback that EmojiCompatInitializer's BackgroundDefaultLoader
 * passes on: it wraps the caller's callback and the executor, shut down once loading ends.
 */
public class LoadCallback {
    public final Object callback;
    public final ThreadPoolExecutor executor;

    public LoadCallback(Object callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }
}
