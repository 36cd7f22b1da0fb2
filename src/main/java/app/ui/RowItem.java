/*
 * Plain immutable holder; description always equals label, since the only constructor sets both
 * from the same argument.
 */
package app.ui;

/**
 * One bottom tab of MainActivity: the icon text, the label (also read out as the content
 * description) and the view id the tab box takes.
 */
public final class RowItem {
    public final String icon;
    public final String label;
    public final String description;
    public final int id;

    public RowItem(String icon, String label, int id) {
        this.icon = icon;
        this.label = label;
        this.description = label;
        this.id = id;
    }
}
