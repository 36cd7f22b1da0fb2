/*
 * Adds nothing to ByokSaveClickListener: the key field, provider list, provider spinner, model
 * field and diagnostics screen pass through unchanged, so all saving happens in the parent.
 */
package app.ui;

import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;

import xin.ymgymg.ptt.DiagnosticsActivity;

// The same dialog listener as ByokSaveClickListener: saves the user's own model key.
public final class ByokSaveListener extends ByokSaveClickListener {
    public ByokSaveListener(EditText keyField, List providers, Spinner spinner, EditText modelField, DiagnosticsActivity activity) {
        super(keyField, providers, spinner, modelField, activity);
    }
}
