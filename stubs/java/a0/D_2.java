package a0;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stands in for RecyclerView.Adapter under its R8 name: a = getItemCount, c = getItemViewType,
 * f = onCreateViewHolder, e = onBindViewHolder, d = notifyDataSetChanged.
 */
public abstract class D_2 extends RecyclerView.Adapter<c0_2> {
    public abstract int a();

    public int c(int position) {
        return 0;
    }

    public final void d() {
        notifyDataSetChanged();
    }

    public abstract void e(c0_2 holder, int position);

    public abstract c0_2 f(ViewGroup parent, int viewType);

    @Override
    public final int getItemCount() {
        return a();
    }

    @Override
    public final int getItemViewType(int position) {
        return c(position);
    }

    @Override
    public final c0_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return f(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(c0_2 holder, int position) {
        e(holder, position);
    }
}
