/*
 * Dialog button handler that flips memory personalization. It sends {"action":"personalize","on":
 * !enabled} through a Request with argument 10 and passes a toast key for the new state to the
 * completion handler. The enabled field holds the current state.
 */
package app.ui;

import android.content.DialogInterface;

import app.intrinsics.Checks;

import org.json.JSONObject;

import xin.ymgymg.ptt.DiagnosticsActivity;

public final class MemoryToggleListener implements DialogInterface.OnClickListener {
    public final boolean enabled;
    public final DiagnosticsActivity activity;

    public MemoryToggleListener(boolean enabled, DiagnosticsActivity activity) {
        this.enabled = enabled;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            DiagnosticsActivity activity = this.activity;
            final JSONObject put = new JSONObject().put("action", "personalize");
            boolean enabled = this.enabled;
            // The new value is the inverse of the current one: enabled true sends on=false and
            // picks "mem.off", and false sends on=true with "mem.on".
            Checks.checkValueNotNull("put(...)", put.put("on", !enabled));
            final String str = enabled ? "mem.off" : "mem.on";
            AppExecutors.runAsync(new Request(put, 10), new DiagnosticsSectionHandler(str, activity, 3));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions (such as JSONException) unchanged.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
