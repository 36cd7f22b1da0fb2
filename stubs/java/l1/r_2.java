package l1;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

// Stands in for kotlin.collections.EmptyMap (internal in kotlin-stdlib) under its R8 name: a = INSTANCE, an empty
// immutable map. Its other names are a chain of subclasses down to app.collections.EmptyMaps; all are equal.
public class r_2 extends AbstractMap implements java.io.Serializable {
    /**
     * Lacks readResolve: deserializing builds a new map, where kotlin's EmptyMap returns INSTANCE.
     */
    public static final r_2 a = new r_2();

    protected r_2() {
    }

    @Override
    public Set entrySet() {
        return Collections.emptySet();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Map && ((Map) other).isEmpty();
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "{}";
    }
}
