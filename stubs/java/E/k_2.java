package E;

import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

/**
 * R8's name of appcompat's AlertDialog.Builder: c = P (e.b_2), i = setItems, j = setNegativeButton, k = setNeutralButton,
 * l = setPositiveButton, e = create, m = show.
 */
public class k_2 extends AlertDialog.Builder {
    public final Object c = P;

    public k_2(Context context) {
        super(context);
    }

    public final k_2 i(CharSequence[] items, DialogInterface.OnClickListener listener) {
        setItems(items, listener);
        return this;
    }

    public final k_2 j(CharSequence text, DialogInterface.OnClickListener listener) {
        setNegativeButton(text, listener);
        return this;
    }

    public final k_2 k(CharSequence text, DialogInterface.OnClickListener listener) {
        setNeutralButton(text, listener);
        return this;
    }

    public final k_2 l(CharSequence text, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, listener);
        return this;
    }

    public final compat.AppDialog e() {
        return create();
    }

    public final compat.AppDialog m() {
        return show();
    }
}
