/*
 * Handles callbacks for sign-in and device screens, with the branch picked by the mode given at
 * construction. Modes 0, 1 and 3 take an async result and turn it into a toast: a success message,
 * or the error text on failure. Mode 2 is a view click that copies the stored text to the
 * clipboard. The default mode turns a device lookup result into a non-cancelable confirm dialog.
 * It wires a shared mode holder, two radio buttons, a status line and a warning into listeners
 * that decide whether to sign the device in.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.net.http.NetworkUtil;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class DeviceDialogHandler implements Function1 {
    public final int mode;
    public final Activity activity;
    public final String text;

    /**
     * The meaning of text depends on mode. It is the name in the logged-out toasts (0 and 3) and
     * the "link" flag in mode 1. Mode 2 copies it to the clipboard, and the default mode passes it
     * to the dismiss listener.
     */
    public DeviceDialogHandler(Activity activity, String str, int i) {
        this.mode = i;
        this.activity = activity;
        this.text = str;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p0) {
        switch (this.mode) {
            case 0:
                Activity activity = this.activity;
                // Each result branch first checks that the activity is still alive, so a response
                // that arrives after the screen has gone shows nothing.
                if (ViewHelpers.isActivityAlive(activity)) {
                    Object value = ((k1.c_2) p0).a;
                    D1.g pattern = AuthFlow.linkPattern;
                    // A value that is not a k1.b_2 is taken as the JSONObject response. A non-null
                    // Throwable from k1.c_2.a is then shown as its message, or as the net.failed
                    // text when the message is null.
                    if (!(value instanceof k1.b_2)) {
                        JSONObject json = (JSONObject) value;
                        AuthFlow.showToast(activity, NetworkUtil.formatTemplate("yapp.logged_out", new k1.a_2("name", this.text)));
                    }
                    Throwable th = k1.c_2.a(value);
                    if (th != null) {
                        String str2 = th.getMessage();
                        if (str2 == null) {
                            str2 = NetworkUtil.formatTemplate("net.failed");
                        }
                        AuthFlow.showToast(activity, str2);
                    }
                }
                return k1.g.a;
            case 1:
                Activity activity2 = this.activity;
                if (ViewHelpers.isActivityAlive(activity2)) {
                    Object value2 = ((k1.c_2) p0).a;
                    D1.g pattern2 = AuthFlow.linkPattern;
                    if (!(value2 instanceof k1.b_2)) {
                        JSONObject json2 = (JSONObject) value2;
                        AuthFlow.showToast(activity2, NetworkUtil.formatTemplate("ylogin.denied"));
                        // Only the text "link" sends the whole task to the background after a
                        // denial, even when this activity is not the task root. Any other text
                        // leaves the screen in place.
                        if (this.text.equals("link")) {
                            activity2.moveTaskToBack(true);
                        }
                    }
                    Throwable th2 = k1.c_2.a(value2);
                    if (th2 != null) {
                        String str3 = th2.getMessage();
                        if (str3 == null) {
                            str3 = NetworkUtil.formatTemplate("net.failed");
                        }
                        AuthFlow.showToast(activity2, str3);
                    }
                }
                return k1.g.a;
            case 2:
                View it = (View) p0;
                x1.e_2.e("it", it);
                Activity activity3 = this.activity;
                // getSystemService can return null; then nothing is copied, but the copied toast
                // is still shown.
                ClipboardManager clipboard = activity3.getSystemService(ClipboardManager.class);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("code", this.text));
                }
                D1.g pattern3 = DeviceDialogs.devicePathPattern;
                DeviceDialogs.showToast(activity3, NetworkUtil.formatTemplate("hwdev.copied"));
                return k1.g.a;
            case 3:
                Activity activity4 = this.activity;
                if (ViewHelpers.isActivityAlive(activity4)) {
                    Object value3 = ((k1.c_2) p0).a;
                    D1.g pattern4 = DeviceDialogs.devicePathPattern;
                    if (!(value3 instanceof k1.b_2)) {
                        JSONObject json3 = (JSONObject) value3;
                        DeviceDialogs.showToast(activity4, NetworkUtil.formatTemplate("hwdev.logged_out", new k1.a_2("name", this.text)));
                    }
                    Throwable th3 = k1.c_2.a(value3);
                    if (th3 != null) {
                        // Unlike modes 0 and 1, errors here go to DeviceDialogs.showError instead
                        // of a plain message toast.
                        DeviceDialogs.showError(activity4, th3);
                    }
                }
                return k1.g.a;
            default:
                Object value4 = ((k1.c_2) p0).a;
                Activity activity5 = this.activity;
                // If the activity has gone, lastCode is cleared so the stored code does not
                // outlive a dialog that will never appear.
                if (!ViewHelpers.isActivityAlive(activity5)) {
                    DeviceDialogs.lastCode = "";
                    return k1.g.a;
                }
                Throwable th4 = k1.c_2.a(value4);
                D1.g pattern5 = DeviceDialogs.devicePathPattern;
                // A failure clears lastCode and reports the error; the k1.b_2 check below then
                // decides whether the dialog is built.
                if (th4 != null) {
                    DeviceDialogs.lastCode = "";
                    DeviceDialogs.showError(activity5, th4);
                }
                Object value5 = ((k1.c_2) p0).a;
                // A k1.b_2 value ends the call here; any other value is read as the device JSON
                // with id, model, fw, same_network, mode and own.
                if (value5 instanceof k1.b_2) {
                    return k1.g.a;
                }
                String optString = ((JSONObject) value5).optString("id");
                String optString2 = ((JSONObject) value5).optString("model");
                LinearLayout createDefaultVerticalLayout = ViewHelpers.createDefaultVerticalLayout(activity5, 20, null, 2);
                x1.e_2.b(optString2);
                TextView createDefaultTextView = ViewHelpers.createDefaultTextView(activity5, DeviceDialogs.modelName(optString2), 16.0f, 0, 8);
                ViewHelpers.addChildView(createDefaultVerticalLayout, createDefaultTextView, null);
                String optString3 = ((JSONObject) value5).optString("fw");
                x1.e_2.b(optString3);
                // The firmware row is added only for a non-empty fw. optString returns an empty
                // string for a missing key, so an absent fw adds no row.
                if (optString3.length() > 0) {
                    TextView createDefaultTextView2 = ViewHelpers.createDefaultTextView(activity5, NetworkUtil.formatTemplate("hwdev.fw", new k1.a_2("version", optString3)), 13.0f, 2131034868, 4);
                    ViewHelpers.addChildView(createDefaultVerticalLayout, createDefaultTextView2, null);
                    ViewHelpers.setTopMargin(createDefaultTextView2, ViewHelpers.dpToPx(activity5, 2));
                }
                boolean z = ((JSONObject) value5).optBoolean("same_network");
                // same_network defaults to false when missing, so an absent flag shows the
                // other-network text.
                TextView createDefaultTextView3 = ViewHelpers.createDefaultTextView(activity5, NetworkUtil.formatTemplate(z ? "yapp.same_net" : "yapp.other_net"), 13.0f, 2131034868, 4);
                ViewHelpers.addChildView(createDefaultVerticalLayout, createDefaultTextView3, null);
                ViewHelpers.setTopMargin(createDefaultTextView3, ViewHelpers.dpToPx(activity5, 2));
                boolean z2 = ((JSONObject) value5).has("mode");
                D1.g modeRef = new D1.g();
                // Without a "mode" key the holder starts at "owner" and no choice is shown. With
                // one, it starts at the reported value.
                modeRef.b = z2 ? ((JSONObject) value5).optString("mode") : "owner";
                JSONObject ownInfo = ((JSONObject) value5).optJSONObject("own");
                // Both buttons get generated ids because RadioGroup.check and the group's mutual
                // exclusion work by view id. They are built even when no group is shown, since the
                // toggle listeners below are attached to them either way.
                RadioButton createDefaultTextView4 = new RadioButton(activity5);
                createDefaultTextView4.setText(NetworkUtil.formatTemplate("hwdev.mode_own"));
                createDefaultTextView4.setTextSize(15.0f);
                createDefaultTextView4.setId(View.generateViewId());
                RadioButton textView = new RadioButton(activity5);
                textView.setText(NetworkUtil.formatTemplate("hwdev.mode_owner"));
                textView.setTextSize(15.0f);
                textView.setId(View.generateViewId());
                // The mode choice is only offered when the device reports a mode.
                if (z2) {
                    TextView createDefaultVerticalLayout2 = ViewHelpers.createDefaultTextView(activity5, NetworkUtil.formatTemplate("hwdev.mode_title"), 14.0f, 0, 8);
                    ViewHelpers.addChildView(createDefaultVerticalLayout, createDefaultVerticalLayout2, null);
                    ViewHelpers.setTopMargin(createDefaultVerticalLayout2, ViewHelpers.dpToPx(activity5, 12));
                    RadioGroup radioGroup = new RadioGroup(activity5);
                    radioGroup.setOrientation(1);
                    radioGroup.addView(createDefaultTextView4);
                    radioGroup.addView(textView);
                    // Only the exact value "own" preselects the own button; "owner" or any other
                    // reported mode preselects the owner button.
                    radioGroup.check(x1.e_2.a(modeRef.b, "own") ? createDefaultTextView4.getId() : textView.getId());
                    ViewHelpers.addChildView(createDefaultVerticalLayout, radioGroup, null);
                }
                // This empty text view is handed, together with modeRef, ownInfo, the warning view
                // and the dialog, to both RoleToggleListener instances and to DialogShowListener2.
                TextView createDefaultTextView5 = ViewHelpers.createDefaultTextView(activity5, "", 14.0f, 0, 12);
                ViewHelpers.addChildView(createDefaultVerticalLayout, createDefaultTextView5, null);
                ViewHelpers.setTopMargin(createDefaultTextView5, ViewHelpers.dpToPx(activity5, 8));
                TextView createDefaultVerticalLayout3 = ViewHelpers.createTextView(activity5, NetworkUtil.formatTemplate("hwdev.warn"), 13.0f, true, 2131034893);
                ViewHelpers.addChildView(createDefaultVerticalLayout, createDefaultVerticalLayout3, null);
                ViewHelpers.setTopMargin(createDefaultVerticalLayout3, ViewHelpers.dpToPx(activity5, 12));
                AlertDialog.Builder builder = new AlertDialog.Builder(activity5).setTitle(NetworkUtil.formatTemplate("hwdev.confirm_title"));
                ScrollView scrollView = new ScrollView(activity5);
                scrollView.addView(createDefaultVerticalLayout);
                // setCancelable(false) means only the two buttons close the dialog. Both button
                // listeners receive the modeRef holder itself, not its current string, along with
                // the device id and model. Any change to its b field before a click is therefore
                // visible to them.
                AlertDialog create = builder.setView(scrollView).setCancelable(false).setPositiveButton(NetworkUtil.formatTemplate("yapp.sign_in"), new ActionClickListener7(1, modeRef, activity5, optString, optString2)).setNegativeButton(NetworkUtil.formatTemplate("dlg.cancel"), new ActionClickListener7(0, modeRef, activity5, optString, optString2)).create();
                createDefaultTextView4.setOnCheckedChangeListener(new RoleToggleListener(modeRef, createDefaultTextView5, ownInfo, createDefaultVerticalLayout3, create, 0));
                textView.setOnCheckedChangeListener(new RoleToggleListener(modeRef, createDefaultTextView5, ownInfo, createDefaultVerticalLayout3, create, 1));
                create.setOnShowListener(new DialogShowListener2(createDefaultTextView5, modeRef, ownInfo, createDefaultVerticalLayout3, create));
                // The dismiss listener receives this handler's text, so it runs after either
                // button closes the dialog.
                create.setOnDismissListener(new DismissListener(1, this.text));
                create.show();
                return k1.g.a;
        }
    }
}
