package H0;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;

/** Stands in for ZXing's BinaryBitmap (a final class) under its R8 name; a = getBlackMatrix. */
public final class b_2 {
    public final BinaryBitmap bitmap;

    public b_2(BinaryBitmap bitmap) {
        this.bitmap = bitmap;
    }

    public O0.b_2 a() throws j_2 {
        try {
            return new O0.b_2(bitmap.getBlackMatrix());
        } catch (NotFoundException e) {
            throw new j_2(e);
        }
    }
}
