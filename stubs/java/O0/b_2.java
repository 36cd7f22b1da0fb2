package O0;

import com.google.zxing.common.BitMatrix;

/**
 * Stands in for ZXing's BitMatrix (a final class) under its R8 name: fields a = width, b = height,
 * c = rowSize, d = bits (copied row by row); b(x, y) = get(x, y).
 */
public final class b_2 {
    public final BitMatrix matrix;
    public final int a;
    public final int b;
    public final int c;
    public final int[] d;

    public b_2(BitMatrix matrix) {
        this.matrix = matrix;
        this.a = matrix.getWidth();
        this.b = matrix.getHeight();
        this.c = matrix.getRowSize();
        // d is copied here, so later BitMatrix changes reach b(x, y) but not d; ZXing's bits is
        // the live array.
        this.d = new int[c * b];
        for (int y = 0; y < b; y++) {
            System.arraycopy(matrix.getRow(y, null).getBitArray(), 0, d, y * c, c);
        }
    }

    public boolean b(int x, int y) {
        return matrix.get(x, y);
    }
}
