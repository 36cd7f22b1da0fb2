package dropdown;

import android.widget.AutoCompleteTextView;

/**
 * Stands in for Material's DropdownMenuEndIconDelegate under an invented name: view =
 * autoCompleteTextView, setActive = setEndIconChecked, popupShowing = dropdownPopupDirty.
 */
public class AutoCompletePopup {
    public final AutoCompleteTextView view;
    public boolean popupShowing;
    public boolean checked;

    public AutoCompletePopup(AutoCompleteTextView view) {
        this.view = view;
    }

    /**
     * Only stores the flag; Material's setEndIconChecked also animates the end icon.
     */
    public void setActive(boolean checked) {
        this.checked = checked;
    }
}
