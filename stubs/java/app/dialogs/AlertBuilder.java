package app.dialogs;

import android.content.Context;

/** appcompat's AlertDialog.Builder under another name. */
public class AlertBuilder extends app.dialog.AlertBuilder {
    public AlertBuilder(Context context) {
        super(context);
    }
}
