/*
 * Decodes a MaxiCode symbol from the image's bit matrix. It finds the bounding box of every set
 * bit and samples a 33-row by 30-column module grid inside that box. It then scatters the set
 * modules into 144 six-bit codewords through a per-row bit-number table, and passes codeword
 * ranges to the decoder field, summing the counts it returns. The low four bits of codeword 0 pick
 * the mode, which decides how many codewords are kept and how the text is built. Modes 2 and 3 add
 * postcode, country and service fields to that text.
 */
package V0;

import H0.b_2;
import H0.f;
import H0.j_2;
import H0.l_2;
import H0.n_2;
import H0.o_2;
import H0.p_2;

import S0.c_2;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.EnumMap;

public final class a_2 implements l_2 {
    /**
     * Empty point array given to the result, so results carry no points.
     */
    public static final p_2[] b = new p_2[0];
    public final c_2 a = new c_2(1);

    @Override
    public final n_2 a(b_2 image, EnumMap hints) throws H0.c_2, f, j_2 {
        O0.b_2 matrix = image.a();
        // Bounding box of all set bits.
        int left = matrix.a;
        // left and top start at their largest values and right and bottom start at -1, so the
        // first set bit moves all four; with no set bit at all, right stays below left.
        int top = matrix.b;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < matrix.b; y++) {
            int wordIndex = 0;
            while (true) {
                // matrix.c is the number of 32-bit words per row, so word rowSize * y + wordIndex
                // holds x positions wordIndex * 32 through wordIndex * 32 + 31 of row y.
                int rowSize = matrix.c;
                if (wordIndex >= rowSize) {
                    break;
                }
                int word = matrix.d[rowSize * y + wordIndex];
                // All-zero words are skipped; any nonzero word widens top and bottom to include
                // row y.
                if (word != 0) {
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                    int baseX = wordIndex * 32;
                    // Only a word starting left of the current edge can lower it. The loop shifts
                    // each bit up to bit 31 to find the lowest set bit: word 8 gives zero for bits
                    // 0 to 2 and stops at bit 3, so x = baseX + 3. The loop ends because the word
                    // is nonzero.
                    if (baseX < left) {
                        int bit;
                        for (bit = 0; word << 31 - bit == 0; bit++) {}
                        int x = bit + baseX;
                        if (x < left) {
                            left = x;
                        }
                    }
                    // Only a word ending past right can raise it; unsigned shifts counting down
                    // from 31 stop at the highest set bit, which is again 3 for word 8.
                    if (baseX + 31 > right) {
                        int bit;
                        for (bit = 31; word >>> bit == 0; bit--) {}
                        int x = baseX + bit;
                        if (x > right) {
                            right = x;
                        }
                    }
                }
                wordIndex++;
            }
        }
        int[] rect;
        // Widths are inclusive spans, e.g. left 10 and right 69 give width 60; with no set bit the
        // rect stays null and j_2.a() is thrown.
        if (right >= left && bottom >= top) {
            rect = new int[]{left, top, right - left + 1, bottom - top + 1};
        } else {
            rect = null;
        }
        if (rect == null) {
            throw j_2.a();
        }
        int rectLeft = rect[0];
        int rectTop = rect[1];
        int width = rect[2];
        int height = rect[3];
        // Sample the 30x33 module grid; odd rows are shifted by half a module.
        int[] grid = new int[33];
        for (int row = 0; row < 33; row++) {
            // Each row reads the vertical middle of its 1/33 slice, clamped inside the box: with
            // height 66, row 0 reads 33/33 = 1 and row 32 reads 2145/33 = 65, both offset by
            // rectTop.
            int sampleY = Math.min((height / 2 + row * height) / 33, height - 1) + rectTop;
            for (int col = 0; col < 30; col++) {
                int centerX = width / 2 + col * width;
                // Column x is (col + 0.5) * width / 30, with width / 2 more on odd rows before
                // dividing: with width 60, column 0 reads x = 1 on even rows and 2 on odd rows,
                // clamped to width - 1.
                if (matrix.b(Math.min(((row & 1) * width / 2 + centerX) / 30, width - 1) + rectLeft, sampleY)) {
                    // col is below 30, so col / 32 is always 0 and each row fits in one int, with
                    // column col at bit col.
                    grid[col / 32 + row] |= 1 << (col & 0x1f);
                }
            }
        }
        c_2 decoder = a;
        byte[] codewords = new byte[144];
        for (int row = 0; row < 33; row++) {
            int[] bitNumbers = W0.a_2.a[row];
            for (int col = 0; col < 30; col++) {
                int bitNumber = bitNumbers[col];
                // Negative table entries feed no codeword; bit number n sets bit 5 - n % 6 of
                // codeword n / 6, so n = 13 adds 16 to codeword 2.
                if (bitNumber >= 0 && (grid[col / 32 + row] >>> (col & 0x1f) & 1) != 0) {
                    int index = bitNumber / 6;
                    byte current = codewords[index];
                    codewords[index] = (byte) ((byte) (1 << 5 - bitNumber % 6) | current);
                }
            }
        }
        // The mode is read from codeword 0 only after this call, and its returned count starts the
        // errors total.
        int corrected = decoder.a(codewords, 0, 10, 10, 0);
        int mode = codewords[0] & 0xf;
        int errors;
        byte[] data;
        // Modes 2 to 4 use the 84/40 split from codeword 20 and keep 94 bytes, mode 5 uses 68/56
        // and keeps 78, and any other mode throws f.a().
        if (mode != 2 && mode != 3 && mode != 4) {
            if (mode != 5) {
                throw f.a();
            }
            errors = corrected + decoder.a(codewords, 20, 68, 56, 1) + decoder.a(codewords, 20, 68, 56, 2);
            data = new byte[78];
        } else {
            errors = corrected + decoder.a(codewords, 20, 84, 40, 1) + decoder.a(codewords, 20, 84, 40, 2);
            data = new byte[94];
        }
        // data is codewords 0 to 9 followed by 84 or 68 codewords from index 20, so codewords 10
        // to 19 never reach the output.
        System.arraycopy(codewords, 0, data, 0, 10);
        System.arraycopy(codewords, 20, data, 10, data.length - 10);
        StringBuilder builder = new StringBuilder(144);
        if (mode != 2 && mode != 3) {
            if (mode != 4) {
                if (mode == 5) {
                    builder.append(W0.a_2.b(data, 1, 77));
                }
            } else {
                builder.append(W0.a_2.b(data, 1, 93));
            }
        } else {
            String postcode;
            if (mode == 2) {
                int code = W0.a_2.a(data, W0.a_2.e);
                int length = W0.a_2.a(data, W0.a_2.d);
                // Mode 2 pads code with zeros to length digits, e.g. 1234 with length 6 gives
                // "001234"; a length above 10 would run past the 10-zero pattern, so it throws f
                // instead.
                if (length > 10) {
                    throw f.a();
                }
                postcode = new DecimalFormat("0000000000".substring(0, length)).format(code);
            } else {
                StringBuilder chars = new StringBuilder(6);
                byte[][] fields = W0.a_2.f;
                for (int k = 0; k < 6; k++) {
                    byte[] field = fields[k];
                    // Each of the six values read from data is used as a character position in
                    // W0.a_2.g[0].
                    chars.append(W0.a_2.g[0].charAt(W0.a_2.a(data, field)));
                }
                postcode = chars.toString();
            }
            NumberFormat threeDigits = new DecimalFormat("000");
            // Country and service always print as three digits, e.g. 5 becomes "005".
            String country = threeDigits.format(W0.a_2.a(data, W0.a_2.b));
            String service = threeDigits.format(W0.a_2.a(data, W0.a_2.c));
            builder.append(W0.a_2.b(data, 10, 84));
            if (builder.toString().startsWith("[)>\u001e01\u001d")) {
                builder.insert(9, postcode + "\u001d" + country + "\u001d" + service + "\u001d");
            } else {
                builder.insert(0, postcode + "\u001d" + country + "\u001d" + service + "\u001d");
            }
        }
        String text = builder.toString();
        // The level is the mode number as text, e.g. "4".
        String level = String.valueOf(mode);
        Integer errorsCorrected = errors;
        n_2 result = new n_2(text, data, a_2.b, H0.a_2.MAXICODE);
        result.b(o_2.ERRORS_CORRECTED, errorsCorrected);
        if (level != null) {
            result.b(o_2.ERROR_CORRECTION_LEVEL, level);
        }
        return result;
    }

    @Override
    public final n_2 b(b_2 image) throws H0.c_2, f, j_2 {
        return a(image, null);
    }

    @Override
    public final void c() {}
}
