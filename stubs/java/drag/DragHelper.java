package drag;

import androidx.customview.widget.ViewDragHelper;

/**
 * Stands in for androidx.customview's ViewDragHelper as SideSheetBehavior holds it; keepSettling
 * is continueSettling(true).
 */
public class DragHelper {
    public final ViewDragHelper helper;

    public DragHelper(ViewDragHelper helper) {
        this.helper = helper;
    }

    public boolean keepSettling() {
        return helper.continueSettling(true);
    }
}
