/*
 * A one-argument callback for the diagnostics screen whose mode picks the work. Mode 0 treats text
 * as a URL and opens it with a VIEW intent, and mode 1 treats text as an id and dispatches an
 * unlink task for it. Modes 2 and 3 receive a k1.c_2 result and show a toast: the formatted text
 * template on success, or the error message on failure; mode 3 also starts a follow-up task on
 * success. Any other mode fills the given LinearLayout with the language, update, ads, legal,
 * licenses and feedback controls. Every mode returns k1.g.a.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import kotlin.jvm.functions.Function1;

import text.TextUtils2;
import app.net.http.NetworkUtil;

import xin.ymgymg.ptt.DiagnosticsActivity;

public final class DiagnosticsSectionHandler implements Function1 {
    public final int mode;
    public final String text;
    public final DiagnosticsActivity activity;

    public DiagnosticsSectionHandler(String text, DiagnosticsActivity activity, int mode) {
        this.mode = mode;
        this.text = text;
        this.activity = activity;
    }

    /**
     * Takes the same values as the other constructor in swapped order, and both constructors only
     * store them.
     */
    public DiagnosticsSectionHandler(DiagnosticsActivity activity, String text, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean unread = true;
        switch (this.mode) {
            case 0: {
                Context context = this.activity;
                String url = this.text;
                View it = (View) obj;
                int ordinal = DiagnosticsActivity.DEFAULT_ORDINAL;
                x1.e_2.e("it", it);
                try {
                    // Any failure to start the activity, such as no app handling the URL, is
                    // swallowed, so the tap then does nothing.
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Throwable ignored) {
                }
                return k1.g.a;
            }
            case 1: {
                View it = (View) obj;
                int ordinal = DiagnosticsActivity.DEFAULT_ORDINAL;
                x1.e_2.e("it", it);
                String s = this.text;
                x1.e_2.b(s);
                // Passes the id from text together with unlink and agents.unlinked to
                // dispatchTask.
                DiagnosticsActivity.dispatchTask(this.activity, s, "unlink", "agents.unlinked", true);
                return k1.g.a;
            }
            case 2: {
                k1.c_2 result = (k1.c_2) obj;
                int ordinal = DiagnosticsActivity.DEFAULT_ORDINAL;
                Object value = result.a;
                DiagnosticsActivity activity = this.activity;
                // A value of type k1.b_2 marks a failed result, the same wrapping VoiceManager
                // uses for caught errors, so the success toast shows the text template only
                // otherwise.
                if (!(value instanceof k1.b_2)) {
                    Toast.makeText(activity, NetworkUtil.formatTemplate(this.text, new k1.a_2[0]), Toast.LENGTH_LONG).show();
                }
                Throwable error = k1.c_2.a(result.a);
                if (error != null) {
                    // A failure with no message falls back to the net.failed template, so an error
                    // always produces a toast.
                    String message = error.getMessage();
                    Toast.makeText(activity, message == null ? NetworkUtil.formatTemplate("net.failed") : message,
                            Toast.LENGTH_LONG).show();
                }
                return k1.g.a;
            }
            case 3: {
                k1.c_2 result2 = (k1.c_2) obj;
                int ordinal = DiagnosticsActivity.DEFAULT_ORDINAL;
                Object value2 = result2.a;
                DiagnosticsActivity activity = this.activity;
                if (!(value2 instanceof k1.b_2)) {
                    Toast.makeText(activity, NetworkUtil.formatTemplate(this.text, new k1.a_2[0]), Toast.LENGTH_LONG).show();
                    // The follow-up runs only after success: SettingsValueSupplier(25) is handed
                    // to AppExecutors.runAsync with a DiagnosticsCallback3 as its receiver.
                    AppExecutors.runAsync(new SettingsValueSupplier(25), new DiagnosticsCallback3(activity, 9));
                }
                Throwable error = k1.c_2.a(result2.a);
                if (error != null) {
                    String message = error.getMessage();
                    Toast.makeText(activity, message == null ? NetworkUtil.formatTemplate("net.failed") : message,
                            Toast.LENGTH_LONG).show();
                }
                return k1.g.a;
            }
            default: {
                DiagnosticsActivity diagnosticsActivity = this.activity;
                String language = this.text;
                LinearLayout linearLayout = (LinearLayout) obj;
                int ordinal = DiagnosticsActivity.DEFAULT_ORDINAL;
                x1.e_2.e("$this$section", linearLayout);
                // The language button shows the current language from text. A tap goes to
                // DiagnosticsCallback mode 11, and each of the buttons below has its own mode.
                ViewHelpers.addChildView(linearLayout, ViewHelpers.createButton(diagnosticsActivity,
                        "\ud83c\udf10 " + NetworkUtil.formatTemplate("lang.title") + ": " + language, false,
                        new DiagnosticsCallback(diagnosticsActivity, 11)), null);
                // The update label fills the version placeholder of the update.check template
                // through a k1.a_2 name and value pair.
                Button updateButton = ViewHelpers.createButton(diagnosticsActivity,
                        NetworkUtil.formatTemplate("update.check", new k1.a_2("version", "0.4.720-test")), false,
                        new DiagnosticsCallback(diagnosticsActivity, 12));
                LinearLayout.LayoutParams layoutParams = ViewHelpers.createLayoutParams(0, 0, 7);
                // Top margins are converted from dp to pixels, so spacing matches across screen
                // densities.
                layoutParams.topMargin = ViewHelpers.dpToPx(diagnosticsActivity, 6);
                ViewHelpers.addChildView(linearLayout, updateButton, layoutParams);
                boolean adsEnabled = AdConfig.enabled;
                // The ads controls exist only if AdConfig.enabled is set at the moment the
                // section is built.
                if (AdConfig.enabled) {
                    CheckBox checkBox = new CheckBox(diagnosticsActivity);
                    checkBox.setText(NetworkUtil.formatTemplate("ads.personal"));
                    SharedPreferences sp = HeadsetAudio.prefs;
                    // HeadsetAudio.prefs must be set before this section is built; when it is
                    // null, the code ends in a throw.
                    if (sp == null) {
                        x1.e_2.h("sp");
                        throw null;
                    }
                    // The personalised ads box starts checked when the ad_personal preference has
                    // never been written.
                    checkBox.setChecked(sp.getBoolean("ad_personal", true));
                    // PrefToggleListener mode 0 reacts to later changes of the box.
                    checkBox.setOnCheckedChangeListener(new PrefToggleListener(0));
                    LinearLayout.LayoutParams layoutParams2 = ViewHelpers.createLayoutParams(0, 0, 7);
                    layoutParams2.topMargin = ViewHelpers.dpToPx(diagnosticsActivity, 6);
                    ViewHelpers.addChildView(linearLayout, checkBox, layoutParams2);
                    ViewHelpers.addChildView(linearLayout, ViewHelpers.createDefaultTextView(diagnosticsActivity,
                            NetworkUtil.formatTemplate("ads.personal_hint"), 12.0F, 2131034868, 4), null);
                }
                // The privacy and terms buttons share one horizontal row, with the second set
                // apart by a 6 dp left margin. The row sits 10 dp below the item above it.
                LinearLayout defaultHorizontalLayout = ViewHelpers.createDefaultHorizontalLayout(diagnosticsActivity, 0, null, 3);
                ViewHelpers.addChildView(defaultHorizontalLayout, ViewHelpers.createButton(diagnosticsActivity,
                        NetworkUtil.formatTemplate("legal.privacy"), false, new DiagnosticsCallback(diagnosticsActivity, 13)),
                        ViewHelpers.createLayoutParams(0, 0, 2));
                Button termsButton = ViewHelpers.createButton(diagnosticsActivity, NetworkUtil.formatTemplate("legal.terms"),
                        false, new DiagnosticsCallback(diagnosticsActivity, 14));
                LinearLayout.LayoutParams layoutParams3 = ViewHelpers.createLayoutParams(0, 0, 2);
                layoutParams3.leftMargin = ViewHelpers.dpToPx(diagnosticsActivity, 6);
                ViewHelpers.addChildView(defaultHorizontalLayout, termsButton, layoutParams3);
                LinearLayout.LayoutParams layoutParams4 = ViewHelpers.createLayoutParams(0, 0, 7);
                layoutParams4.topMargin = ViewHelpers.dpToPx(diagnosticsActivity, 10);
                ViewHelpers.addChildView(linearLayout, defaultHorizontalLayout, layoutParams4);
                Button licensesButton = ViewHelpers.createButton(diagnosticsActivity,
                        "\ud83d\udcdc ".concat(NetworkUtil.formatTemplate("oss.title")), false,
                        new DiagnosticsCallback(diagnosticsActivity, 15));
                LinearLayout.LayoutParams layoutParams5 = ViewHelpers.createLayoutParams(0, 0, 7);
                layoutParams5.topMargin = ViewHelpers.dpToPx(diagnosticsActivity, 6);
                ViewHelpers.addChildView(linearLayout, licensesButton, layoutParams5);
                // The feedback button is marked unread only when the launching intent carries
                // feedback_unread above 0; a missing extra reads as 0.
                if (diagnosticsActivity.getIntent().getIntExtra("feedback_unread", 0) <= 0) {
                    unread = false;
                }
                // The unread state adds a trailing marker to the label and is also passed to
                // FeedbackClickHandler.
                View feedbackButton = ViewHelpers.createButton(diagnosticsActivity,
                        TextUtils2.concat("\ud83d\udcac ", NetworkUtil.formatTemplate("fb.button"), unread ? "  \u25cf" : ""),
                        false, new FeedbackClickHandler(diagnosticsActivity, unread, 0));
                feedbackButton.setId(2131230901);
                LinearLayout.LayoutParams layoutParams6 = ViewHelpers.createLayoutParams(0, 0, 7);
                layoutParams6.topMargin = ViewHelpers.dpToPx(diagnosticsActivity, 6);
                ViewHelpers.addChildView(linearLayout, feedbackButton, layoutParams6);
                return k1.g.a;
            }
        }
    }
}
