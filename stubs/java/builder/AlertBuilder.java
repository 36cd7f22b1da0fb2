package builder;

import android.content.Context;
import android.content.DialogInterface;

/** appcompat's AlertDialog.Builder under another name, with the button setters and create() shortened. */
public class AlertBuilder extends app.dialog.AlertBuilder {
    public AlertBuilder(Context context) {
        super(context);
    }

    public final AlertBuilder setPositive(CharSequence text, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, listener);
        return this;
    }

    public final AlertBuilder setNegative(CharSequence text, DialogInterface.OnClickListener listener) {
        setNegativeButton(text, listener);
        return this;
    }

    public final AlertBuilder setNeutral(CharSequence text, DialogInterface.OnClickListener listener) {
        setNeutralButton(text, listener);
        return this;
    }

    public final compat.AppDialog buildDialog() {
        return create();
    }
}
