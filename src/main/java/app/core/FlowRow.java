/*
 * An immutable holder of one row name, set once in the constructor.
 */
package app.core;

/** One named row of a flow list, sorted by name (SortComparator kind 1). */
public final class FlowRow {
    public final String name;

    public FlowRow(final String name) {
        this.name = name;
    }
}
