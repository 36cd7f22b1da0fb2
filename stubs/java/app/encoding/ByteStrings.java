package app.encoding;

import java.nio.charset.StandardCharsets;

import app.io.BinaryMessage;

/** Stands in for okio.ByteString.Companion. */
public final class ByteStrings {
    private ByteStrings() {
    }

    public static BinaryMessage encodeUtf8(String text) {
        return new BinaryMessage(text.getBytes(StandardCharsets.UTF_8));
    }
}
