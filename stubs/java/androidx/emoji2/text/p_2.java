package androidx.emoji2.text;

import app.emoji.EmojiConfig;

/** Stands in for FontRequestEmojiCompatConfig under its R8 name. */
public class p_2 extends EmojiConfig {
    public p_2(o_2 loader) {
        super(loader);
    }
}
