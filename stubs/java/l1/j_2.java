package l1;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

// Stands in for kotlin.collections.CollectionsKt (the __CollectionsKt part) under its R8 names: j0 = listOf(vararg),
// k0 = mutableListOf(vararg), m0 = throwCountOverflow, n0 = throwIndexOverflow.
public class j_2 {
    public static List j0(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }

    public static ArrayList k0(Object[] elements) {
        return (ArrayList) CollectionsKt.mutableListOf(elements);
    }

    public static void m0() {
        CollectionsKt.throwCountOverflow();
    }

    public static void n0() {
        CollectionsKt.throwIndexOverflow();
    }
}
