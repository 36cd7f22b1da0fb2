/*
 * LinkedHashMap keyed by Long that evicts its oldest entry once it grows past a cap set by kind.
 * The read and remove overrides reject keys that are not Long, and values of the wrong type for
 * the kind. Instead of calling the parent they return false, null or the supplied default. The
 * parent's no-argument constructor keeps insertion order, so the eldest entry is the first one
 * inserted, not the least recently read.
 */
package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

// kind 0 holds PressTiming values (at most 6 entries), any other kind holds TimedItems (at most 3).
public final class TypedLruMap extends LinkedHashMap {
    public final int kind;

    public TypedLruMap(int i) {
        this.kind = i;
    }

    @Override
    public final boolean containsKey(Object obj) {
        if (this.kind != 0) {
            if (!(obj instanceof Long)) {
                return false;
            }
            return super.containsKey((Long) obj);
        }
        if (!(obj instanceof Long)) {
            return false;
        }
        return super.containsKey((Long) obj);
    }

    @Override
    public final boolean containsValue(Object obj) {
        if (this.kind != 0) {
            if (!(obj instanceof TimedItems)) {
                return false;
            }
            return super.containsValue((TimedItems) obj);
        }
        if (!(obj instanceof PressTiming)) {
            return false;
        }
        return super.containsValue((PressTiming) obj);
    }

    @Override
    public final Object get(Object obj) {
        if (this.kind != 0) {
            if (!(obj instanceof Long)) {
                return null;
            }
            return (TimedItems) super.get((Long) obj);
        }
        if (!(obj instanceof Long)) {
            return null;
        }
        return (PressTiming) super.get((Long) obj);
    }

    @Override
    public final Object getOrDefault(Object obj, Object obj2) {
        if (this.kind != 0) {
            if (obj instanceof Long) {
                return (TimedItems) super.getOrDefault((Long) obj, (TimedItems) obj2);
            }
            return obj2;
        }
        if (obj instanceof Long) {
            return (PressTiming) super.getOrDefault((Long) obj, (PressTiming) obj2);
        }
        return obj2;
    }

    @Override
    public final Object remove(Object obj) {
        if (this.kind != 0) {
            if (!(obj instanceof Long)) {
                return null;
            }
            return (TimedItems) super.remove((Long) obj);
        }
        if (!(obj instanceof Long)) {
            return null;
        }
        return (PressTiming) super.remove((Long) obj);
    }

    @Override
    public final boolean remove(Object obj, Object obj2) {
        if (this.kind != 0) {
            if ((obj instanceof Long) && (obj2 instanceof TimedItems)) {
                return super.remove((Long) obj, (TimedItems) obj2);
            }
            return false;
        }
        if ((obj instanceof Long) && (obj2 instanceof PressTiming)) {
            return super.remove((Long) obj, (PressTiming) obj2);
        }
        return false;
    }

    @Override
    public final boolean removeEldestEntry(Map.Entry entry) {
        if (this.kind != 0) {
            return super.size() > 3;
        }
        return super.size() > 6;
    }
}
