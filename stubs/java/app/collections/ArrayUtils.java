package app.collections;

import java.util.List;
import java.util.Set;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

// Stands in for kotlin.collections.ArraysKt under the names the code calls (app.util.ArrayUtils and
// collections.ArrayUtils are thin subclasses): copyInto copies the whole source, joinToString has separator "".
public class ArrayUtils {
    public static List asList(Object[] array) {
        return ArraysKt.asList(array);
    }

    public static Set toSet(Object[] array) {
        return ArraysKt.toSet(array);
    }

    public static Set setOf(Object[] array) {
        return ArraysKt.toSet(array);
    }

    public static short[] copyInto(short[] source, short[] destination, int destinationOffset) {
        return l1.h_2.Y(source, destination, destinationOffset);
    }

    public static short[] copyRange(short[] array, int fromIndex, int toIndex) {
        return ArraysKt.copyOfRange(array, fromIndex, toIndex);
    }

    public static short[] copyOfRange(short[] array, int fromIndex, int toIndex) {
        return ArraysKt.copyOfRange(array, fromIndex, toIndex);
    }

    public static byte[] copyOfRange(byte[] array, int fromIndex, int toIndex) {
        return ArraysKt.copyOfRange(array, fromIndex, toIndex);
    }

    public static String joinToString(byte[] array, Function1 transform) {
        return l1.h_2.d0(array, transform);
    }

    public static float[] sortedCopy(float[] array) {
        return ArraysKt.sortedArray(array);
    }
}
