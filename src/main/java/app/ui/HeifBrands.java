/*
 * Holds the set of brand strings accepted as HEIF-family, plus a helper that checks whether a
 * header buffer contains given ASCII text at an offset.
 */
package app.ui;

import app.collections.ArrayUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public abstract class HeifBrands {
    public static final Set heifBrands = ArrayUtils.toSet(new String[]{"heic", "heix", "heim", "heis", "hevc", "hevx", "hevm", "hevs", "mif1", "msf1"});

    // True when the data holds the ASCII text of magic at offset
    public static final boolean bytesMatchAt(int size, byte[] data, int offset, String magic) {
        // size is the count of valid bytes, and the whole text must fit within it: with size 12,
        // offset 8 and "heic", 12 >= 4 + 8 passes.
        if (size >= magic.length() + offset) {
            // Walks indices 0 to length minus 1 with step 1, comparing each character's low byte
            // with data[offset + index] and stopping at the first mismatch.
            A1.a_2 indices = new A1.c_2(0, magic.length() - 1, 1);
            if (!(indices instanceof Collection) || !((Collection) indices).isEmpty()) {
                Iterator iterator = indices.iterator();
                while (((A1.b_2) iterator).c) {
                    int index = ((A1.b_2) iterator).a();
                    if (data[offset + index] != ((byte) magic.charAt(index))) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }
}
