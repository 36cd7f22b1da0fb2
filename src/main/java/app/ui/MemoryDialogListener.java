/*
 * Dialog button handler for the diagnostics screen, with behavior chosen by the action code.
 * Action 0 opens a confirmation dialog whose positive button is an action-1 instance. Action 1
 * sends {"action":"clear"} as a Request with argument 10 and a "mem.cleared" section handler.
 * Actions 2 and 3 start async loads through AvatarOrPrefsRequest and SettingsValueSupplier with
 * diagnostics callbacks. Any other code sends {"provider":""} as a Request with argument 9.
 * Checked JSON exceptions are rethrown unchanged.
 */
package app.ui;

import android.content.DialogInterface;

import app.dialog.AlertBuilder;
import app.dialog.internal.DialogParams;
import app.intrinsics.Checks;
import app.net.http.NetworkUtil;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import xin.ymgymg.ptt.DiagnosticsActivity;

public final class MemoryDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final DiagnosticsActivity activity;

    public MemoryDialogListener(DiagnosticsActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            switch (this.action) {
                case 0:
                    DiagnosticsActivity activity = this.activity;
                    AlertBuilder alertBuilder = new AlertBuilder(activity);
                    String title = NetworkUtil.formatTemplate("mem.clear");
                    DialogParams params = (DialogParams) alertBuilder.params;
                    params.title = title;
                    params.message = NetworkUtil.formatTemplate("mem.clear_confirm");
                    // Clearing happens only from this second dialog's positive button; its cancel
                    // button has no listener.
                    alertBuilder.setPositiveButton(NetworkUtil.formatTemplate("mem.clear"), new MemoryDialogListener(activity, 1));
                    alertBuilder.setNegativeButton(NetworkUtil.formatTemplate("dlg.cancel"), null);
                    alertBuilder.show();
                    return;
                case 1:
                    DiagnosticsActivity activity2 = this.activity;
                    final JSONObject put = new JSONObject().put("action", "clear");
                    Checks.checkValueNotNull("put(...)", put);
                    // MemoryToggleListener uses the same Request argument 10 and handler mode 3,
                    // so clearing and toggling share one path.
                    AppExecutors.runAsync(new Request(put, 10), new DiagnosticsSectionHandler("mem.cleared", activity2, 3));
                    return;
                case 2:
                    DiagnosticsActivity activity3 = this.activity;
                    Object versions = AvatarHelper.avatarVersions;
                    DiagnosticsCallback3 callback = new DiagnosticsCallback3(activity3, 11);
                    // The diagnostics callback is wrapped in a ForwardingCallback rather than
                    // passed to runAsync directly.
                    AppExecutors.runAsync(new AvatarOrPrefsRequest(0, false), new ForwardingCallback(false, callback, 1));
                    return;
                case 3:
                    DiagnosticsActivity activity4 = this.activity;
                    ExecutorService executorService = AppExecutors.ioExecutor;
                    AppExecutors.runAsync(new SettingsValueSupplier(19), new DiagnosticsCallback(activity4, 1));
                    return;
                default:
                    final JSONObject put2 = new JSONObject().put("provider", "");
                    Checks.checkValueNotNull("put(...)", put2);
                    DiagnosticsActivity context = this.activity;
                    // Unlike the clear case, this DiagnosticsSectionHandler call takes the context
                    // first and the key second, with mode 2.
                    AppExecutors.runAsync(new Request(put2, 9), new DiagnosticsSectionHandler(context, "byok.removed_sent", 2));
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions (such as JSONException) unchanged.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
