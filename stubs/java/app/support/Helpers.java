package app.support;

/** Stands in for okio.ByteString.Companion's encodeUtf8 as app.support.Helpers names it. */
public final class Helpers {
    private Helpers() {
    }

    /** encodeUtf8(String) */
    public static okio.ByteString encode(String text) {
        return okio.ByteString.encodeUtf8(text);
    }
}
