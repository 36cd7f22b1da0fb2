/*
 * A comparator with two modes. Kind 0 orders strings with a wrapped SortComparator and breaks ties
 * by comparing the strings themselves with AppUtils.compareNullable. Any other kind orders the
 * MaterialButtons of a toggle group by the button field o, then by pressed state, then by position
 * in the group.
 */
package app.ui;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

public final class ButtonOrder implements Comparator {
    public final int kind;
    public final Object target;

    /**
     * obj must match the kind: a SortComparator for kind 0, otherwise the
     * MaterialButtonToggleGroup that holds the compared buttons.
     */
    public ButtonOrder(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            case 0:
                SortComparator sortComparator = (SortComparator) this.target;
                int iCompare = sortComparator.compare(a, b);
                return iCompare == 0 ? AppUtils.compareNullable((String) a, (String) b) : iCompare;
            default:
                MaterialButton materialButton = (MaterialButton) a;
                MaterialButton materialButton2 = (MaterialButton) b;
                // Boolean comparison puts false before true, so buttons whose o is false sort
                // first; the next key is used only on a tie.
                int iCompareTo = Boolean.valueOf(materialButton.o).compareTo(Boolean.valueOf(materialButton2.o));
                if (iCompareTo == 0) {
                    iCompareTo = Boolean.valueOf(materialButton.isPressed()).compareTo(Boolean.valueOf(materialButton2.isPressed()));
                    if (iCompareTo == 0) {
                        MaterialButtonToggleGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) this.target;
                        // This is the last tiebreak, by child index. indexOfChild returns -1 for a
                        // button that is not in the group, which sorts it ahead of every child.
                        return Integer.valueOf(materialButtonToggleGroup.indexOfChild(materialButton)).compareTo(Integer.valueOf(materialButtonToggleGroup.indexOfChild(materialButton2)));
                    }
                }
                return iCompareTo;
        }
    }
}
