package l1;

import java.util.List;
import java.util.Set;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

// Stands in for kotlin.collections.ArraysKt under its R8 names: Y = copyInto (whole source), Z/a0 = copyOfRange,
// c0 = filterNotNull, d0 = joinToString with separator "", e0 = plus, f0 = sortedArray, g0 = toSet.
public class h_2 {
    public static short[] Y(short[] source, short[] destination, int destinationOffset) {
        return ArraysKt.copyInto(source, destination, destinationOffset, 0, source.length);
    }

    public static byte[] Z(byte[] array, int fromIndex, int toIndex) {
        return ArraysKt.copyOfRange(array, fromIndex, toIndex);
    }

    public static short[] a0(short[] array, int fromIndex, int toIndex) {
        return ArraysKt.copyOfRange(array, fromIndex, toIndex);
    }

    public static java.util.ArrayList c0(Object[] array) {
        return (java.util.ArrayList) ArraysKt.filterNotNull(array);
    }

    public static String d0(byte[] array, Function1 transform) {
        return ArraysKt.joinToString(array, "", "", "", -1, "...", transform);
    }

    public static byte[] e0(byte[] array, byte[] elements) {
        return ArraysKt.plus(array, elements);
    }

    public static float[] f0(float[] array) {
        return ArraysKt.sortedArray(array);
    }

    public static Set g0(Object[] array) {
        return ArraysKt.toSet(array);
    }
}
