package l1;

import java.util.Map;

// Stands in for kotlin.collections.MapsKt under its R8 names: V = mapCapacity, W = putAll(map, pairs) for the
// app's Pair type.
public class t_2 {
    public static int V(int expectedSize) {
        return kotlin.collections.MapsKt.mapCapacity(expectedSize);
    }

    public static void W(Map map, app.core.Pair[] pairs) {
        for (app.core.Pair pair : pairs) {
            map.put(pair.first, pair.second);
        }
    }
}
