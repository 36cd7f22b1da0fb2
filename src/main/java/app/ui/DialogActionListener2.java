/*
 * Handles a dialog button press, with the kind fixed at construction choosing one follow-up action
 * for the stored activity. The actions are: loading clients, opening or finishing an autostart
 * guide, a rate-limited biometric request, refreshing devices, an add-device dialog, opening the
 * server download page, or opening the unknown-sources settings. The pressed button index is
 * ignored; only kind decides what runs. Kinds 3 and 6 read HeadsetAudio.prefs and throw if it was
 * never set.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

import app.net.http.NetworkUtil;

public final class DialogActionListener2 implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int kind;

    public DialogActionListener2(Activity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity activity = this.activity;
        switch (this.kind) {
            case 0:
                AuthFlow.loadClients(activity);
                return;
            case 1:
                AutostartManager.openGuide(activity);
                return;
            case 2:
                GuideSpec findActiveGuide = AutostartManager.findActiveGuide(activity);
                // When no guide is active for this activity, the press does nothing.
                if (findActiveGuide != null) {
                    GuideHelper.markDone(findActiveGuide, true);
                    return;
                }
                return;
            case 3:
                AtomicLong atomicLong = BiometricConfirm.lastPromptTime;
                long checkRateLimit = BiometricConfirm.checkRateLimit(activity);
                // A zero result from checkRateLimit skips the whole request; any non-zero value is
                // carried into the ApiRequestTask2 built below.
                if (checkRateLimit != 0) {
                    SharedPreferences sharedPreferences = HeadsetAudio.prefs;
                    if (sharedPreferences == null) {
                        x1.e_2.h("sp");
                        throw null;
                    }
                    String string = sharedPreferences.getString("me", null);
                    // A stored profile that fails to parse is treated as absent
                    Object jSONObject = null;
                    if (string != null) {
                        try {
                            jSONObject = new JSONObject(string);
                        } catch (Throwable th) {
                            jSONObject = new k1.b_2(th);
                        }
                    }
                    JSONObject jSONObject2 = jSONObject instanceof k1.b_2 ? null : (JSONObject) jSONObject;
                    // With no stored profile, a profile that fails to parse, or no id field, the
                    // id used below is 0.
                    long optLong = jSONObject2 != null ? jSONObject2.optLong("id", 0L) : 0L;
                    ApiRequestTask2 apiRequestTask2 = new ApiRequestTask2(4, checkRateLimit);
                    DispatchTask dispatchTask = new DispatchTask(optLong, activity, apiRequestTask2);
                    // If BiometricConfirm already has a key for this id, the dispatch runs at
                    // once. Otherwise the enroll dialog is shown first, given the request task and
                    // a ThunkCallable wrapping the dispatch.
                    if (BiometricConfirm.hasKey(optLong)) {
                        dispatchTask.a();
                        return;
                    } else {
                        BiometricConfirm.showEnrollDialog(activity, optLong, apiRequestTask2, new ThunkCallable(3, dispatchTask));
                        return;
                    }
                }
                return;
            case 4:
                DeviceDialogs.refreshDevices(activity);
                return;
            case 5:
                x1.e_2.e("a", activity);
                LinearLayout verticalLayout = ViewHelpers.createDefaultVerticalLayout(activity, 20, null, 2);
                ViewHelpers.addChildView(verticalLayout, ViewHelpers.createDefaultTextView(activity, NetworkUtil.localize("hwdev.add_desc"), 14.0f, 0, 12), null);
                EditText createHintEditText = ViewHelpers.createHintEditText(activity, NetworkUtil.localize("hwdev.add_ph"), true, 7);
                LinearLayout.LayoutParams createLayoutParams = ViewHelpers.createLayoutParams(0, 0, 7);
                // The input field sits 8 dp below the description, converted to pixels for this
                // activity's density.
                createLayoutParams.topMargin = ViewHelpers.dpToPx(activity, 8);
                ViewHelpers.addChildView(verticalLayout, createHintEditText, createLayoutParams);
                // Both buttons are built with null listeners. The show listener is registered
                // before show(), so it runs when the dialog first appears and receives the dialog,
                // the input field and the activity.
                AlertDialog create = new AlertDialog.Builder(activity).setTitle(NetworkUtil.localize("hwdev.add")).setView(verticalLayout).setPositiveButton(NetworkUtil.localize("hwdev.next"), (DialogInterface.OnClickListener) null).setNegativeButton(NetworkUtil.localize("dlg.cancel"), (DialogInterface.OnClickListener) null).create();
                create.setOnShowListener(new DialogShowListener3(create, createHintEditText, activity));
                create.show();
                return;
            case 6:
                AppUpdater.logStep(AppUpdater.instance, "web", null, 0, 0, 14);
                try {
                    SharedPreferences sharedPreferences2 = HeadsetAudio.prefs;
                    if (sharedPreferences2 == null) {
                        x1.e_2.h("sp");
                        throw null;
                    }
                    // When no server is stored, the built-in default is used. The opened address
                    // is that value passed through D1.h_2.a1 with '/', followed by /download.
                    String string2 = sharedPreferences2.getString("server", "https://server.example");
                    x1.e_2.b(string2);
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(D1.h_2.a1(string2, '/') + "/download")));
                    return;
                } catch (Throwable th) {
                    return;
                }
            default:
                Object failure;
                try {
                    // The first attempt targets this app's own entry through a package: URI; any
                    // throwable is captured instead of propagating.
                    Uri parse = Uri.parse("package:" + activity.getPackageName());
                    Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                    intent.setData(parse);
                    activity.startActivity(intent);
                    failure = k1.g.a;
                } catch (Throwable th2) {
                    failure = new k1.b_2(th2);
                }
                // Fall back to the generic settings screen when the per-package one is unavailable
                if (k1.c_2.a(failure) != null) {
                    try {
                        activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES"));
                        return;
                    } catch (Throwable th3) {
                        return;
                    }
                }
                return;
        }
    }
}
