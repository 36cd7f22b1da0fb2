/*
 * Pairs a list with a PressTiming; times must be non-null, while items is not checked.
 */
package app.ui;

import app.intrinsics.Checks;

import java.util.List;

public final class TimedItems {
    public final List items;
    public final PressTiming times;

    public TimedItems(List items, PressTiming times) {
        Checks.checkNotNullParameter("times", times);
        this.items = items;
        this.times = times;
    }
}
