package app.ui.material;

import app.compat.ButtonTintCompat;

import app.ui.ViewUtils;

import app.widget.TintableCheckBox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

/**
 * A checkbox that automatically applies Material theme colors based on its state.
 */
public final class MaterialThemedCheckBox extends TintableCheckBox {
    // Stores the color state list for different checkbox states (checked/unchecked, enabled/disabled).
    public static final int[][] STATE_LIST = {
        {16842910, 16842912},  // Enabled and checked.
        {16842910, -16842912}, // Enabled and unchecked.
        {-16842910, 16842912}, // Disabled and checked.
        {-16842910, -16842912} // Disabled and unchecked.
    };

    /**
     * Built once on first use and then reused; nothing resets it, so later theme changes are not
     * picked up.
     */
    public ColorStateList cachedTintList;
    /**
     * Remembers the requested mode so onAttachedToWindow can apply the tint again.
     */
    public boolean useMaterialThemeColors;

    /**
     * Constructor for the themed checkbox.
     *
     * @param context The context in which the checkbox is created.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public MaterialThemedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lazily creates and caches the Material Theme color tint list for the tint.
     *
     * @return The {@link ColorStateList} to be used for tinting the checkbox.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        // The colors below must follow STATE_LIST row by row. Both disabled rows use the same 0.38
        // factor, so disabled checked and disabled unchecked share one tint.
        if (this.cachedTintList == null) {
            // Resolve theme colors.
            int colorPrimary = ViewUtils.resolveViewColor(this, 2130903264);
            int colorOnSurface = ViewUtils.resolveViewColor(this, 2130903283);
            int colorControlActivated = ViewUtils.resolveViewColor(this, 2130903305);

            // Define colors for each state and apply opacity where necessary.
            int[] colors = {
                ViewUtils.blendColors(colorControlActivated, colorPrimary, 1.0f), // Enabled and checked.
                ViewUtils.blendColors(colorControlActivated, colorOnSurface, 0.54f), // Enabled and unchecked.
                ViewUtils.blendColors(colorControlActivated, colorOnSurface, 0.38f), // Disabled and checked.
                ViewUtils.blendColors(colorControlActivated, colorOnSurface, 0.38f)  // Disabled and unchecked.
            };

            // Create the final ColorStateList.
            this.cachedTintList = new ColorStateList(STATE_LIST, colors);
        }
        return this.cachedTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Re-apply tint list when attached if the option is enabled and not already set.
        if (this.useMaterialThemeColors) {
            // Only a missing tint is restored; a tint that other code has set is kept.
            ColorStateList currentList = ButtonTintCompat.getButtonTintList(this);
            if (currentList == null) {
                // Reuses the cached list, so attaching again does not rebuild it.
                setUseMaterialThemeColors(true);
            }
        }
    }

    /**
     * Toggles the use of Material Theme colors for tinting the checkbox.
     *
     * @param useMaterialThemeColors If true, Material Theme colors are applied. If false, the default tint is cleared.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            ColorStateList tintList = getMaterialThemeColorsTintList();
            ButtonTintCompat.setButtonTintList(this, tintList);
        } else {
            // Clears any button tint, including one set elsewhere; the cached list is kept for a
            // later re-enable.
            ButtonTintCompat.setButtonTintList(this, null);
        }
    }
}
