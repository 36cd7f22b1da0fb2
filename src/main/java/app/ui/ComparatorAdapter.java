/*
 * Adapts a two-argument callback into a Comparator: both objects go to combine, and the int value
 * of the returned Number is the ordering.
 */
package app.ui;

import java.util.Comparator;

public final class ComparatorAdapter implements Comparator {
    public final TaskCallback delegate;

    public ComparatorAdapter(TaskCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final int compare(Object object0, Object object1) {
        return ((Number) this.delegate.combine(object0, object1)).intValue();
    }
}
