package app.dialog;

import android.content.Context;

/** appcompat's AlertDialog.Builder under another name. */
public class DialogBuilder extends app.dialog.AlertBuilder {
    public DialogBuilder(Context context) {
        super(context);
    }
}
