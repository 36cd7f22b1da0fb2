package app.widget;

import android.content.Context;

/** appcompat's AlertDialog under another name (one of a line of names, each a subclass of the last). */
public class AlertDialog2 extends app.dialogs.AlertDialog2 {
    protected AlertDialog2(Context context) {
        super(context);
    }
}
