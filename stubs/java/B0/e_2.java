package B0;

/**
 * Stands in for okio.ByteString.Companion's of(byte...) (R8 name). R8 merged it into one class with
 * androidx.core's SoftwareKeyboardControllerCompat, whose part is not here.
 */
public class e_2 {
    public static okio.ByteString r(byte[] data) {
        return okio.ByteString.of(data);
    }
}
