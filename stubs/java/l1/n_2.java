package l1;

import java.util.Comparator;
import java.util.List;
import kotlin.collections.CollectionsKt;

// Stands in for kotlin.collections.CollectionsKt (the __MutableCollectionsJVMKt part): p0 = sortWith.
public class n_2 {
    public static void p0(List list, Comparator comparator) {
        CollectionsKt.sortWith(list, comparator);
    }
}
