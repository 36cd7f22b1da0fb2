package e;

import android.content.Context;
import android.widget.Button;

/** R8's name of appcompat's AlertDialog: c = getButton. */
public class e_2 extends androidx.appcompat.app.AlertDialog {
    protected e_2(Context context) {
        super(context);
    }

    public final Button c(int which) {
        return getButton(which);
    }
}
