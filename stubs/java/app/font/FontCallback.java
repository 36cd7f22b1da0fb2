package app.font;

/**
 * Stands in for the font-retrieval callback that R8 merged into AppUtils (Material's
 * TextAppearanceFontCallback, by its onLoaded/onFailed shape); AppUtils declares the methods.
 */
public interface FontCallback {
}
