package compat;

import android.content.Context;

/** appcompat's AlertDialog under another name: the last of its names, the one Builder.create() makes. */
public class AppDialog extends dialog.AlertDialog2 {
    public AppDialog(Context context) {
        super(context);
    }
}
