package fonts;

/**
 * Stands in for emoji2's FontRequestEmojiCompatConfig.FontProviderHelper under an invented name;
 * the code only holds one (its buildTypeface is inlined as TypefaceHelper.createTypeface).
 */
public class FontLoader {
}
