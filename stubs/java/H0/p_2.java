package H0;

import com.google.zxing.ResultPoint;

/** Stands in for ZXing's ResultPoint under its R8 name (used as an array type). */
public class p_2 extends ResultPoint {
    public p_2(float x, float y) {
        super(x, y);
    }
}
