package app.collections;

import java.util.Set;
import kotlin.collections.SetsKt;

// Stands in for kotlin.collections.SetsKt: plus(set, element), setOf(vararg).
public class SetUtils {
    public static Set plus(Set set, Object element) {
        return SetsKt.plus(set, element);
    }

    public static Set setOf(Object[] elements) {
        return SetsKt.setOf(elements);
    }
}
