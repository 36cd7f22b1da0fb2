package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

/** Stands in for RecyclerView.State under an invented name; itemCount = getItemCount. */
public class ListState extends RecyclerView.State {
    public int itemCount() {
        return getItemCount();
    }
}
