/*
 * Pairs a title with a raw ArrayList of items, keeping the list reference exactly as given.
 */
package app.ui;

import java.util.ArrayList;

public final class TitledItems {
    public final String title;
    public final ArrayList items;

    public TitledItems(String str, ArrayList arrayList) {
        this.title = str;
        this.items = arrayList;
    }
}
