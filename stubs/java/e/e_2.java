package e;

import android.content.Context;

/** R8's name of appcompat's AlertDialog. */
public class e_2 extends androidx.appcompat.app.AlertDialog {
    protected e_2(Context context) {
        super(context);
    }
}
