package app.view;

/**
 * Stands in for the library callback interface R8 merged into JoinFormatter (by its other methods,
 * ViewDragHelper.Callback's shape); JoinFormatter implements these two.
 */
public interface DragCallback {
    void onAttached();

    void onDetached();
}
