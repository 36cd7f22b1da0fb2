package app.ui;

// Kinds of rows in a list.
public enum RowType {
    /**
     * Ordinals follow this order: HEADER 0, ITEM 1, TRY 2.
     */
    HEADER,
    ITEM,
    TRY
}
