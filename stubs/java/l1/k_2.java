package l1;

import kotlin.collections.CollectionsKt;

// Stands in for kotlin.collections.CollectionsKt (the __IterablesKt part) under its R8 name: o0 =
// collectionSizeOrDefault(iterable, 10).
public class k_2 {
    public static int o0(Iterable iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
