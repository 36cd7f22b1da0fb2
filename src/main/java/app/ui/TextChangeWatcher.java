/*
 * Adapts a one-argument callback to TextWatcher, passing the edited text as a String after each
 * change; the before and during hooks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.jvm.functions.Function1;

public final class TextChangeWatcher implements TextWatcher {
    public final Function1 callback;

    public TextChangeWatcher(Function1 function1) {
        this.callback = function1;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        String string;
        // A null editable, or a null string from it, becomes "", so the callback always receives a
        // non-null String.
        if (editable == null || (string = editable.toString()) == null) {
            string = "";
        }
        this.callback.invoke(string);
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
