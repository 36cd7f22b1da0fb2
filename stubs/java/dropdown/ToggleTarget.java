package dropdown;

import android.view.View;

/**
 * Stands in for Material's ClearTextEndIconDelegate under an invented name: setActive = animateIcon,
 * here without the animation, so the end icon just shows or hides.
 */
public class ToggleTarget {
    public final View icon;

    public ToggleTarget(View icon) {
        this.icon = icon;
    }

    public void setActive(boolean active) {
        icon.setVisibility(active ? View.VISIBLE : View.GONE);
    }
}
