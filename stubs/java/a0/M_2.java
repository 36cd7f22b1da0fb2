package a0;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stands in for RecyclerView.LayoutParams under its R8 name.
 */
public class M_2 extends RecyclerView.LayoutParams {
    public M_2(int width, int height) {
        super(width, height);
    }
}
