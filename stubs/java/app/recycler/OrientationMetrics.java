package app.recycler;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;

/** Stands in for RecyclerView's OrientationHelper under an invented name, handing each call on. */
public class OrientationMetrics {
    public final OrientationHelper helper;

    public OrientationMetrics(OrientationHelper helper) {
        this.helper = helper;
    }

    public int decoratedStart(View view) {
        return helper.getDecoratedStart(view);
    }

    public int decoratedEnd(View view) {
        return helper.getDecoratedEnd(view);
    }

    public int totalSpace() {
        return helper.getTotalSpace();
    }

    public int startAfterPadding() {
        return helper.getStartAfterPadding();
    }
}
