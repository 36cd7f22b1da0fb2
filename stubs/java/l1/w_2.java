package l1;

import java.util.Set;

// Stands in for kotlin.collections.SetsKt under its R8 name: i0 = plus(set, element).
public class w_2 {
    public static java.util.LinkedHashSet i0(Set set, Object element) {
        return (java.util.LinkedHashSet) kotlin.collections.SetsKt.plus(set, element);
    }
}
