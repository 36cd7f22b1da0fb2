package S0;

import com.google.zxing.ChecksumException;
import com.google.zxing.maxicode.decoder.Decoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stands in for the R8 merge of ZXing's decoder classes; kind 1 is the MaxiCode Decoder, whose
 * private correctErrors(bytes, start, dataCodewords, ecCodewords, mode) is a.
 */
public final class c_2 {
    public final Decoder decoder = new Decoder();

    /**
     * kind is not kept: every instance wraps a MaxiCode Decoder, whatever kind is passed.
     */
    public c_2(int kind) {}

    public int a(byte[] codewords, int start, int dataCodewords, int ecCodewords, int mode) throws H0.c_2 {
        try {
            Method m = Decoder.class.getDeclaredMethod("correctErrors", byte[].class, int.class, int.class, int.class, int.class);
            m.setAccessible(true);
            return (Integer) m.invoke(decoder, codewords, start, dataCodewords, ecCodewords, mode);
        } catch (InvocationTargetException e) {
            throw new H0.c_2((ChecksumException) e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
