package app.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stands in for RecyclerView.LayoutManager under an invented name: childCount = getChildCount;
 * positionOf = getPosition, which reads only the view's layout params.
 */
public class ListLayout {
    public final RecyclerView.LayoutManager manager;

    public ListLayout(RecyclerView.LayoutManager manager) {
        this.manager = manager;
    }

    public int childCount() {
        return manager.getChildCount();
    }

    public static int positionOf(View view) {
        return ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
    }
}
