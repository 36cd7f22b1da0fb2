package app.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;

// Stands in for kotlin.collections.CollectionsKt under the names the code calls. Its other names (Lists,
// IterableOps, ListOps, JoinUtils ... in several packages) are thin subclasses. joinToString/join is
// joinToString$default without prefix, limit and truncated (mask bit 1 = separator, 4 = postfix, 32 = transform
// left to its default).
public class CollectionUtils {
    public static String joinToString(Iterable iterable, CharSequence separator, CharSequence postfix, Object transform, int mask) {
        return l1.i_2.w0(iterable, separator, postfix, transform, mask);
    }

    public static String join(Iterable iterable, CharSequence separator, CharSequence postfix, Object transform, int mask) {
        return joinToString(iterable, separator, postfix, transform, mask);
    }

    public static List toList(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    public static List toList(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }

    public static Set toSet(Iterable iterable) {
        return CollectionsKt.toSet(iterable);
    }

    public static List take(Iterable iterable, int n) {
        return CollectionsKt.take(iterable, n);
    }

    public static List takeLast(List list, int n) {
        return CollectionsKt.takeLast(list, n);
    }

    public static List rest(Iterable iterable) {
        return CollectionsKt.drop(iterable, 1);
    }

    public static Object last(List list) {
        return CollectionsKt.last(list);
    }

    public static ArrayList plus(Collection collection, Iterable elements) {
        return (ArrayList) CollectionsKt.plus(collection, elements);
    }

    public static ArrayList plus(Collection collection, Object element) {
        return (ArrayList) CollectionsKt.plus(collection, element);
    }

    public static List sortedWith(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    public static List listOf(Object... elements) {
        return CollectionsKt.listOf(elements);
    }

    /**
     * In this stub toMap returns CollectionsKt.listOf of the elements, which is a List, unlike
     * Kotlin's toMap in MapsKt, which builds a Map from pairs.
     */
    public static List toMap(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }

    public static ArrayList arrayListOf(Object... elements) {
        return CollectionsKt.arrayListOf(elements);
    }

    public static ArrayList mutableListOf(Object... elements) {
        return (ArrayList) CollectionsKt.mutableListOf(elements);
    }

    public static ArrayList newMutableList(Object... elements) {
        return (ArrayList) CollectionsKt.mutableListOf(elements);
    }

    public static int getLastIndex(List list) {
        return CollectionsKt.getLastIndex(list);
    }

    public static int lastIndex(List list) {
        return CollectionsKt.getLastIndex(list);
    }

    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }

    public static void throwOverflow() {
        CollectionsKt.throwIndexOverflow();
    }

    public static void throwCountOverflow() {
        CollectionsKt.throwCountOverflow();
    }
}
