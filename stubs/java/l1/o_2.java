package l1;

import java.util.Collection;
import kotlin.collections.CollectionsKt;

// Stands in for kotlin.collections.CollectionsKt (the __MutableCollectionsKt part): q0 = addAll(collection, iterable).
public class o_2 {
    public static boolean q0(Collection collection, Iterable elements) {
        return CollectionsKt.addAll(collection, elements);
    }
}
