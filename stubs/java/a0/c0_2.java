package a0;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stands in for RecyclerView.ViewHolder under its R8 name; field a is itemView.
 */
public class c0_2 extends RecyclerView.ViewHolder {
    public final View a;

    public c0_2(View view) {
        super(view);
        this.a = view;
    }
}
