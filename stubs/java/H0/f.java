package H0;

import com.google.zxing.FormatException;

/** Stands in for ZXing's FormatException (private constructor) under its R8 name; a = getFormatInstance. */
public final class f extends Exception {
    public f(FormatException cause) {
        super(cause);
    }

    public static f a() {
        return new f(FormatException.getFormatInstance());
    }
}
