/*
 * Routes clicks on the login screen to one of four actions by the mode fixed at construction. Mode
 * 0 opens the language dialog, and 1 and 2 open the terms and privacy pages through
 * ViewHelpers.openServerPage. Any other value starts DiagnosticsActivity. Each action receives the
 * bound LoginActivity, which serves as the Context for dialogs and navigation.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import java.util.List;

import xin.ymgymg.ptt.DiagnosticsActivity;
import xin.ymgymg.ptt.LoginActivity;

public final class LoginClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final int mode;

    public LoginClickListener(LoginActivity loginActivity, int i) {
        this.mode = i;
        this.activity = loginActivity;
    }

    private final void onLanguageClick(LoginActivity loginActivity, View view) {
        int code = LoginActivity.DEFAULT_CODE;
        List list = LanguageManager.languages;
        LanguageManager.showLanguageDialog(loginActivity);
    }

    private final void onTermsClick(LoginActivity loginActivity, View view) {
        int code = LoginActivity.DEFAULT_CODE;
        // Only the path is passed; building the full page address is left to
        // ViewHelpers.openServerPage.
        ViewHelpers.openServerPage(loginActivity, "/terms");
    }

    private final void onPrivacyClick(LoginActivity loginActivity, View view) {
        int code = LoginActivity.DEFAULT_CODE;
        ViewHelpers.openServerPage(loginActivity, "/privacy");
    }

    private final void onDiagnosticsClick(LoginActivity loginActivity, View view) {
        int code = LoginActivity.DEFAULT_CODE;
        // Starting from the activity itself, rather than an application context, needs no new-task
        // flag and places the diagnostics screen on the login screen's task.
        loginActivity.startActivity(new Intent(loginActivity, (Class<?>) DiagnosticsActivity.class));
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LoginActivity loginActivity = this.activity;
        switch (this.mode) {
            case 0:
                onLanguageClick(loginActivity, view);
                break;
            case 1:
                onTermsClick(loginActivity, view);
                break;
            case 2:
                onPrivacyClick(loginActivity, view);
                break;
            // Any mode outside 0 to 2 lands here, so an unexpected value opens diagnostics instead
            // of doing nothing.
            default:
                onDiagnosticsClick(loginActivity, view);
                break;
        }
    }
}
