package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/** appcompat's AppCompatRadioButton under another name: the framework's RadioButton (appcompat's tinting needs its resources). */
public class TintableCheckBox extends RadioButton {
    public TintableCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
