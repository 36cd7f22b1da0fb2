package app.collections;

import java.util.Collections;
import java.util.Map;

// Stands in for kotlin.collections.MapsKt (collections.Maps is a thin subclass): putAll takes the app's Pair type;
// toSingletonMap copies a one-entry map into an immutable one, as the JVM MapsKt does.
public class MapOps {
    public static int mapCapacity(int expectedSize) {
        return kotlin.collections.MapsKt.mapCapacity(expectedSize);
    }

    public static void putAll(Map map, app.core.Pair[] pairs) {
        l1.t_2.W(map, pairs);
    }

    public static Map toSingletonMap(Map map) {
        Map.Entry entry = (Map.Entry) map.entrySet().iterator().next();
        return Collections.singletonMap(entry.getKey(), entry.getValue());
    }
}
