package H0;

import com.google.zxing.ChecksumException;

/** Stands in for ZXing's ChecksumException (private constructor) under its R8 name; a = getChecksumInstance. */
public final class c_2 extends Exception {
    public c_2(ChecksumException cause) {
        super(cause);
    }

    public static c_2 a() {
        return new c_2(ChecksumException.getChecksumInstance());
    }
}
