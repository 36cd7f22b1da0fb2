/*
 * Single-method callback that merges two arbitrary objects into one.
 */
package app.functional;

public interface ObjectCombiner {
    Object combine(Object obj, Object obj2);
}
