package W0;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stands in for ZXing's MaxiCode DecodedBitStreamParser (package-private) under its R8 name, with
 * BitMatrixParser.BITNR moved in: a = BITNR, b..g = COUNTRY_BYTES, SERVICE_CLASS_BYTES,
 * POSTCODE_2_LENGTH_BYTES, POSTCODE_2_BYTES, POSTCODE_3_BYTES, SETS; a(bytes, x) = getInt,
 * b(bytes, start, len) = getMessage. All are read from ZXing itself.
 */
public final class a_2 {
    private static final String PKG = "com.google.zxing.maxicode.decoder.";
    public static final int[][] a = (int[][]) field("BitMatrixParser", "BITNR");
    public static final byte[] b = (byte[]) field("DecodedBitStreamParser", "COUNTRY_BYTES");
    public static final byte[] c = (byte[]) field("DecodedBitStreamParser", "SERVICE_CLASS_BYTES");
    public static final byte[] d = (byte[]) field("DecodedBitStreamParser", "POSTCODE_2_LENGTH_BYTES");
    public static final byte[] e = (byte[]) field("DecodedBitStreamParser", "POSTCODE_2_BYTES");
    public static final byte[][] f = (byte[][]) field("DecodedBitStreamParser", "POSTCODE_3_BYTES");
    public static final String[] g = (String[]) field("DecodedBitStreamParser", "SETS");

    private a_2() {}

    public static int a(byte[] bytes, byte[] x) {
        return (Integer) call("getInt", new Class<?>[]{byte[].class, byte[].class}, bytes, x);
    }

    public static String b(byte[] bytes, int start, int len) {
        return (String) call("getMessage", new Class<?>[]{byte[].class, int.class, int.class}, bytes, start, len);
    }

    /**
     * A missing ZXing class or field throws IllegalStateException here, so loading this class
     * fails with ExceptionInInitializerError.
     */
    private static Object field(String cls, String name) {
        try {
            Field field = Class.forName(PKG + cls).getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Exceptions thrown inside ZXing's method come out wrapped as IllegalStateException, unlike a
     * direct call, which throws them unwrapped.
     */
    private static Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = Class.forName(PKG + "DecodedBitStreamParser").getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
