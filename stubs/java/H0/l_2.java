package H0;

import java.util.EnumMap;

/** Stands in for ZXing's Reader under its R8 name: a = decode(image, hints), b = decode(image), c = reset. */
public interface l_2 {
    n_2 a(b_2 image, EnumMap hints) throws c_2, f, j_2;

    n_2 b(b_2 image) throws c_2, f, j_2;

    void c();
}
