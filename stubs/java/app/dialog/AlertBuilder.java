package app.dialog;

import android.content.Context;

/** appcompat's AlertDialog.Builder under another name; params = its P. The other AlertBuilder and DialogBuilder names extend it. */
public class AlertBuilder extends E.k_2 {
    public final Object params = P;

    public AlertBuilder(Context context) {
        super(context);
    }
}
