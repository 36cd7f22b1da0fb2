/*
 * Opens an edit dialog from the diagnostics screen for one field of the stored profile: mode 0
 * edits the nickname, and any other mode edits the code. Each branch parses the JSON stored under
 * "me" in HeadsetAudio.prefs and prefills an EditText with the current value. It then builds an
 * alert with save and cancel buttons. Save hands the edit, the old value, the activity and a
 * follow-up object built from the clicked button to InputDialogClick.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.DiagnosticsActivity;

public final class DiagnosticsClickListener2 implements View.OnClickListener {
    public final int mode;
    public final DiagnosticsActivity activity;
    public final Button button;

    public DiagnosticsClickListener2(DiagnosticsActivity diagnosticsActivity, Button button, int mode) {
        this.mode = mode;
        this.activity = diagnosticsActivity;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        Button button = this.button;
        switch (this.mode) {
            case 0: {
                DiagnosticsActivity activity = this.activity;
                ActionTask2 action = new ActionTask2(button, 3, activity);
                // If ViewUtils.isActivityAlive returns false, the click does nothing and no dialog
                // is built.
                if (ViewUtils.isActivityAlive(activity)) {
                    SharedPreferences prefs = HeadsetAudio.prefs;
                    // prefs is a static value that must be set before any click; a null here ends
                    // the branch by throwing.
                    if (prefs == null) {
                        x1.e_2.h("sp");
                        throw null;
                    }
                    // Stored profile JSON; a parse failure counts as no profile.
                    String json = prefs.getString("me", null);
                    JSONObject object;
                    if (json != null) {
                        Object parsed;
                        try {
                            parsed = new JSONObject(json);
                        } catch (Throwable th) {
                            // The error is wrapped rather than rethrown, and the instanceof test
                            // below turns the wrapper into a null profile.
                            parsed = new k1.b_2(th);
                        }
                        object = (JSONObject) (parsed instanceof k1.b_2 ? null : parsed);
                    } else {
                        object = null;
                    }
                    String name;
                    // A missing profile falls back to an empty name, and org.json's optString
                    // returns an empty string for an absent key, so name is never null.
                    if (object == null || (name = object.optString("name")) == null) {
                        name = "";
                    }
                    // The nickname field is built with false and 20, while the code field below
                    // uses true and 8.
                    EditText edit = ViewUtils.createHintEditText(activity, NetworkUtil.formatTemplate("settings.nickname"), false, 20);
                    edit.setText(name);
                    E.k_2 builder = new E.k_2(activity);
                    String title = NetworkUtil.formatTemplate("nickname.edit");
                    e.b_2 alertParams = (e.b_2) builder.c;
                    alertParams.d = title;
                    LinearLayout layout = ViewUtils.createDefaultVerticalLayout(activity, 20, null, 2);
                    ViewUtils.addChildView(layout, edit, null);
                    alertParams.s = layout;
                    // Save uses InputDialogClick mode 1 with ActionTask2 as its follow-up; the
                    // code branch uses mode 2 with ThunkCallable.
                    builder.l(NetworkUtil.formatTemplate("settings.save"), new InputDialogClick(edit, name, activity, action, 1));
                    builder.j(NetworkUtil.formatTemplate("dlg.cancel"), null);
                    builder.m();
                }
                return;
            }
            default: {
                // This ThunkCallable, op 4, wraps the clicked button and becomes the follow-up
                // that runs when the code is saved.
                ThunkCallable thunkCallable = new ThunkCallable(4, button);
                DiagnosticsActivity activity = this.activity;
                if (ViewUtils.isActivityAlive(activity)) {
                    SharedPreferences prefs = HeadsetAudio.prefs;
                    if (prefs == null) {
                        x1.e_2.h("sp");
                        throw null;
                    }
                    String json = prefs.getString("me", null);
                    JSONObject object;
                    if (json != null) {
                        Object parsed;
                        try {
                            parsed = new JSONObject(json);
                        } catch (Throwable th) {
                            parsed = new k1.b_2(th);
                        }
                        object = (JSONObject) (parsed instanceof k1.b_2 ? null : parsed);
                    } else {
                        object = null;
                    }
                    String code;
                    if (object == null || (code = object.optString("code")) == null) {
                        code = "";
                    }
                    EditText edit = ViewUtils.createHintEditText(activity, NetworkUtil.formatTemplate("code.hint_input"), true, 8);
                    edit.setText(code);
                    // Places the cursor after the prefilled text; for the code "AB12" the
                    // selection index is 4.
                    edit.setSelection(code.length());
                    LinearLayout layout = ViewUtils.createDefaultVerticalLayout(activity, 20, null, 2);
                    ViewUtils.addChildView(layout, edit, null);
                    TextView hint = ViewUtils.createDefaultTextView(activity, NetworkUtil.formatTemplate("code.rules"), 13.0f, 2131034868, 4);
                    LinearLayout.LayoutParams params = ViewUtils.createLayoutParams(0, 0, 7);
                    // A 10 dp top margin, converted through dpToPx for this activity, separates
                    // the rules text from the input.
                    params.topMargin = ViewUtils.dpToPx(activity, 10);
                    ViewUtils.addChildView(layout, hint, params);
                    E.k_2 builder = new E.k_2(activity);
                    String title = NetworkUtil.formatTemplate("code.edit");
                    e.b_2 alertParams = (e.b_2) builder.c;
                    alertParams.d = title;
                    alertParams.s = layout;
                    builder.l(NetworkUtil.formatTemplate("settings.save"), new InputDialogClick(edit, code, activity, thunkCallable, 2));
                    builder.j(NetworkUtil.formatTemplate("dlg.cancel"), null);
                    builder.m();
                }
                return;
            }
        }
    }
}
