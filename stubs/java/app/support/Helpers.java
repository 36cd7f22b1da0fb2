package app.support;

// Stands in for okio.ByteString.Companion: encode(text) = encodeUtf8(text).
public class Helpers {
    public static okio.ByteString encode(String text) {
        return okio.ByteString.encodeUtf8(text);
    }
}
