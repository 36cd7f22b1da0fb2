package H;

import java.util.WeakHashMap;

/** R8's name of androidx.core's ViewCompat; a = one of its WeakHashMaps, read only to load the class. */
public final class Q_2 {
    public static final WeakHashMap<Object, Object> a = new WeakHashMap<>();
}
