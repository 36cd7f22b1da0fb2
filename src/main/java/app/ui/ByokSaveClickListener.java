package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;

import org.json.JSONObject;

import app.util.TextUtils2;

import xin.ymgymg.ptt.DiagnosticsActivity;

/**
 * Confirms the provider + model + key BYOK form and sends it to the server.
 */
public class ByokSaveClickListener implements DialogInterface.OnClickListener {

    /** Text field for the API key; read at click time, never logged. */
    public final EditText keyField;
    /** Provider list of pairs; the first element is sent as the provider. */
    public final List providers;
    /** Provider spinner; its position selects the entry in {@link #providers}. */
    public final Spinner providerSpinner;
    /** Text field for the model name. */
    public final EditText modelField;
    /** The diagnostics activity that shows the result. */
    public final DiagnosticsActivity activity;

    public ByokSaveClickListener(
            EditText editText, List list, Spinner spinner, EditText editText2, DiagnosticsActivity diagnosticsActivity) {
        this.keyField = editText; this.providers = list; this.providerSpinner = spinner;
        this.modelField = editText2; this.activity = diagnosticsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            String string = TextUtils2.textOf(keyField);
//            { Send only if a key was entered }
            if (string.length() > 0) {
                // The spinner position indexes providers directly, so both must share one order;
                // no selection gives -1 and get throws.
                JSONObject put = new JSONObject().put(
                        "provider", ((k1.a_2) providers.get(providerSpinner.getSelectedItemPosition())).a).put("model", D1.h_2.Z0(modelField.getText().toString()).toString()).put("key", string);
                AppExecutors.runAsync(
                        new ApiCall(put, 9),
                        new DiagnosticsSectionHandler(activity, "byok.sent", 2));
            }
        } catch (Throwable thrown) {
            // A checked JSONException from put passes through unchanged without being declared.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
