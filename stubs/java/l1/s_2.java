package l1;

import java.util.Set;

// Stands in for kotlin.collections.EmptySet under its R8 name: a = INSTANCE.
public class s_2 {
    public static final Set a = kotlin.collections.SetsKt.emptySet();
}
