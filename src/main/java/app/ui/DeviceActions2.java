/*
 * Runs one of several device actions for the device named deviceName under accountId, with kind
 * choosing the action. Kind 0 opens a rename dialog; kinds 1 and 2 open confirmation dialogs whose
 * confirm action is a new DeviceActions2 of kind 4 or 3. Kind 3 and every higher kind send a
 * request to the delete or unbind endpoint through DeviceDialogs.requestDeviceAction. A logout or
 * delete therefore takes two steps: the confirm dialog first, then the request action built here.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONObject;

import app.i18n.Localizer;

public final class DeviceActions2 implements app.functional.Action {
    public final Activity activity;
    public final long accountId;
    public final String deviceName;
    public final ActivityAction listener;
    public final int kind;

    /**
     * Both constructors set the same fields and differ only in parameter order; the confirm
     * actions below use the second one.
     */
    public DeviceActions2(Activity activity, String str, ActivityAction deviceListener, long j, int i) {
        this.kind = i;
        this.activity = activity;
        this.deviceName = str;
        this.listener = deviceListener;
        this.accountId = j;
    }

    public DeviceActions2(Activity activity, long j, String str, ActivityAction deviceListener, int i) {
        this.kind = i;
        this.activity = activity;
        this.accountId = j;
        this.deviceName = str;
        this.listener = deviceListener;
    }

    @Override
    public final Object a() {
        // JSONObject.put can throw the checked JSONException; the catch hands any Throwable to
        // rethrow, so a() need not declare it.
        try {
            k1.g unit;
            Activity activity = this.activity;
            ActivityAction deviceListener = this.listener;
            String str = this.deviceName;
            long j = this.accountId;
            k1.g unit2 = k1.g.a;
            String str2 = str;
            switch (this.kind) {
                case 0:
                    x1.e_2.b(str2);
                    String formatTemplate = Localizer.formatTemplate("hwdev.name_ph");
                    Activity activity2 = this.activity;
                    // The edit box is prefilled with the current name and its cursor placed after
                    // the last character, so the user can edit the name in place.
                    EditText createHintEditText = ViewHelpers.createHintEditText(activity2, formatTemplate, false, 20);
                    createHintEditText.setText(str2);
                    createHintEditText.setSelection(createHintEditText.getText().length());
                    AlertDialog.Builder title = new AlertDialog.Builder(activity2).setTitle(Localizer.formatTemplate("hwdev.rename"));
                    LinearLayout createDefaultVerticalLayout = ViewHelpers.createDefaultVerticalLayout(activity2, 20, null, 2);
                    ViewHelpers.addChildView(createDefaultVerticalLayout, createHintEditText, null);
                    AlertDialog.Builder view = title.setView(createDefaultVerticalLayout);
                    String formatTemplate2 = Localizer.formatTemplate("settings.save");
                    Activity activity3 = this.activity;
                    // Save gives the edit box, the old name, the listener, accountId and activity
                    // to DialogActionListener4; Cancel and back-dismiss both give the listener to
                    // helpers with code 3.
                    view.setPositiveButton(formatTemplate2, new DialogActionListener4(createHintEditText, str2, this.listener, this.accountId, activity3)).setNegativeButton(Localizer.formatTemplate("dlg.cancel"), new DismissClick(this.listener, 3)).setOnCancelListener(new CancelCallback2(this.listener, 3)).show();
                    unit = unit2;
                    break;
                case 1:
                    D1.g deviceDialogs = DeviceDialogs.shared;
                    String formatTemplate3 = Localizer.formatTemplate("hwdev.logout");
                    String formatTemplate4 = Localizer.formatTemplate("hwdev.unbind_confirm", new k1.a_2("name", str2));
                    String formatTemplate5 = Localizer.formatTemplate("hwdev.logout");
                    Activity activity4 = this.activity;
                    // Confirming builds a kind-4 action with the same account and name, which
                    // falls into the default branch and unbinds.
                    DeviceDialogs.showConfirmDialog(activity4, formatTemplate3, formatTemplate4, formatTemplate5, this.listener, new DeviceActions2(activity4, j, str2, this.listener, 4));
                    unit = unit2;
                    break;
                case 2:
                    D1.g deviceDialogs2 = DeviceDialogs.shared;
                    String formatTemplate6 = Localizer.formatTemplate("hwdev.delete");
                    String formatTemplate7 = Localizer.formatTemplate("hwdev.delete_confirm", new k1.a_2("name", str2));
                    String formatTemplate8 = Localizer.formatTemplate("hwdev.delete");
                    Activity activity5 = this.activity;
                    // Confirming builds a kind-3 action, which sends the delete request.
                    DeviceDialogs.showConfirmDialog(activity5, formatTemplate6, formatTemplate7, formatTemplate8, this.listener, new DeviceActions2(activity5, j, str2, this.listener, 3));
                    unit = unit2;
                    break;
                case 3:
                    D1.g deviceDialogs3 = DeviceDialogs.shared;
                    // The request body carries only the account id, e.g. {"account": 42} for
                    // accountId 42; the device name is used only in the success text.
                    JSONObject put = new JSONObject().put("account", j);
                    String formatTemplate9 = Localizer.formatTemplate("hwdev.deleted", new k1.a_2("name", str2));
                    x1.e_2.d("put(...)", put);
                    DeviceDialogs.requestDeviceAction(activity, "/api/me/devices/delete", put, formatTemplate9, deviceListener);
                    unit = unit2;
                    break;
                // Any kind above 3 lands here, not only 4, and sends the unbind request.
                default:
                    D1.g deviceDialogs4 = DeviceDialogs.shared;
                    JSONObject put2 = new JSONObject().put("account", j);
                    String formatTemplate10 = Localizer.formatTemplate("hwdev.logged_out", new k1.a_2("name", str2));
                    x1.e_2.d("put(...)", put2);
                    DeviceDialogs.requestDeviceAction(activity, "/api/me/devices/unbind", put2, formatTemplate10, deviceListener);
                    unit = unit2;
                    break;
            }
            return unit;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
