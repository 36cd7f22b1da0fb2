package app.ui;

/** A tab of the main screen's bottom bar: the view id of its box and its spoken label. */
public final class RowItem {
    public final int id;
    public final String description;

    public RowItem(int id, String description) {
        this.id = id;
        this.description = description;
    }
}
