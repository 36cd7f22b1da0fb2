package app.ui;

import android.content.Context;

import app.emoji.EmojiConfig;

/**
 * Stands in for emoji2's DefaultEmojiCompatConfig under an invented name: create finds the system's
 * emoji font provider, and there is none here, so it gives null.
 */
public final class EmojiConfigFactory {
    public static EmojiConfig create(Context context) {
        return null;
    }
}
