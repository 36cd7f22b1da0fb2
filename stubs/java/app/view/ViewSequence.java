package app.view;

import android.view.View;

/**
 * Stands in for the suspend lambda behind androidx.core's View.allViews sequence (a view, then its
 * descendants) under an invented name: the view it starts from and the sequence iterator it yields to.
 */
public class ViewSequence {
    public final View view;
    public Object iterator;

    public ViewSequence(View view, Object iterator) {
        this.view = view;
        this.iterator = iterator;
    }
}
