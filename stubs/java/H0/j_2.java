package H0;

import com.google.zxing.NotFoundException;

/** Stands in for ZXing's NotFoundException (private constructor) under its R8 name; a = getNotFoundInstance. */
public final class j_2 extends Exception {
    public j_2(NotFoundException cause) {
        super(cause);
    }

    public static j_2 a() {
        return new j_2(NotFoundException.getNotFoundInstance());
    }
}
