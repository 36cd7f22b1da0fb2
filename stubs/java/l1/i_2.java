package l1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

// Stands in for kotlin.collections.CollectionsKt (the ___CollectionsKt part) under its R8 names. w0 is
// joinToString$default without prefix, limit and truncated: mask bit 1 = separator, 4 = postfix, 32 = transform
// default (a bit set means the argument is not given).
public class i_2 {
    public static String w0(Iterable iterable, CharSequence separator, CharSequence postfix, Object transform, int mask) {
        return CollectionsKt.joinToString(iterable, (mask & 1) != 0 ? ", " : separator, "", (mask & 4) != 0 ? "" : postfix,
                -1, "...", (mask & 32) != 0 ? null : (Function1) transform);
    }

    public static Object t0(List list) {
        return CollectionsKt.firstOrNull(list);
    }

    public static Object u0(List list, int index) {
        return CollectionsKt.getOrNull(list, index);
    }

    public static Object x0(Iterable iterable) {
        return CollectionsKt.last(iterable);
    }

    public static Object y0(List list) {
        return CollectionsKt.last(list);
    }

    public static ArrayList z0(Collection collection, Object element) {
        return (ArrayList) CollectionsKt.plus(collection, element);
    }

    public static ArrayList A0(Collection collection, Iterable elements) {
        return (ArrayList) CollectionsKt.plus(collection, elements);
    }

    public static List C0(Iterable iterable, int n) {
        return CollectionsKt.take(iterable, n);
    }

    public static List D0(List list, int n) {
        return CollectionsKt.takeLast(list, n);
    }

    public static List E0(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    public static List F0(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    public static List G0(Collection collection) {
        return CollectionsKt.toMutableList(collection);
    }

    public static Set H0(Iterable iterable) {
        return CollectionsKt.toSet(iterable);
    }
}
