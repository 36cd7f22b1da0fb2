package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Stands in for the AppCompat compound button that MaterialThemedCheckBox extends (AppCompat's
 * styles need its resources) on the framework CheckBox.
 */
public class TintableCheckBox extends CheckBox {
    public TintableCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
