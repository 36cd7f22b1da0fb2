/*
 * Builds the phone-number login form in code and keeps the views its click handlers work with in
 * public fields. Each LoginStepHandler and LoginClickListener is given this activity and an int,
 * and the public fields phoneInput, codeInput, sendButton, agreeBox, messageView and
 * countDownTimer are reachable from outside the class. onCreate applies the layout direction and
 * then builds the form. onResume leaves for MainActivity once a token is stored, and onDestroy
 * cancels any timer held in countDownTimer. checkAgreed reports whether the agreement box is
 * ticked and shows an error when it is not.
 */
package xin.ymgymg.ptt;

import D1.h_2;

import app.net.http.NetworkUtil;

import app.ui.AppState;
import app.ui.Language;
import app.ui.LanguageManager;
import app.ui.LoginClickListener;
import app.ui.LoginStepHandler;
import app.ui.ViewHelpers;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import e.g;

import k1.a_2;

import app.broadcast.b_2;

/** Phone-number login screen. */
public final class LoginActivity extends g {

    /**
     * Shared with the listeners: messageView shows status and error text, the two EditTexts hold
     * the user's input, and countDownTimer is cancelled in onDestroy when set.
     */
    public TextView messageView;
    public Button sendButton;
    public CheckBox agreeBox;
    public CountDownTimer countDownTimer;
    public EditText phoneInput;
    public EditText codeInput;

    /**
     * form is the outer column and content the inner one. Every control is added to content, in
     * the order it appears on screen.
     */
    private void build() {

        LinearLayout.LayoutParams lp0;
        LinearLayout form = ViewHelpers.createVerticalLayout(this, 24, new LoginStepHandler(this, 0));
        LinearLayout content = ViewHelpers.createVerticalLayout(this, 22, new LoginStepHandler(this, 2));

        // Header: app name and the current language badge.
        LinearLayout header = ViewHelpers.createDefaultHorizontalLayout(this, 0, null, 3);
        TextView appName = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("app.name"), 26f, 0, 8);
        ViewHelpers.addChildView(header, appName, ViewHelpers.createLayoutParams(0, 0, 2));
        // When a language was chosen (the lang pref is non-empty), the badge shows the name of the
        // language whose code equals LanguageManager.currentLanguage, or an empty string if none
        // matches. Otherwise it shows the localised automatic label.
        String stored = AppState.prefs.getString("lang", "");
        String current;
        if ((stored == null ? "" : stored).length() != 0) {
            Language match = null;
            for (Language lang : (java.util.List<Language>) LanguageManager.languages) {
                if (lang.code.equals(LanguageManager.currentLanguage)) {
                    match = lang;
                    break;
                }
            }
            current = match != null ? match.name : "";
        } else {
            current = NetworkUtil.formatTemplate("lang.auto");
        }
        // The 8dp padding on every side enlarges the badge's tap area; its clicks go to
        // LoginClickListener with 0.
        final TextView langBtn = ViewHelpers.createDefaultTextView(this, "".concat(current), 13f, R.color.primary, 4);
        langBtn.setPadding(ViewHelpers.dpToPx(this, 8), ViewHelpers.dpToPx(this, 8), ViewHelpers.dpToPx(this, 8), ViewHelpers.dpToPx(this, 8));
        langBtn.setOnClickListener(new LoginClickListener(this, 0));
        ViewHelpers.addChildView(header, langBtn, null);
        ViewHelpers.addChildView(content, header, null);

        TextView tagline = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("app.tagline"), 14f, R.color.text_muted, 4);
        ViewHelpers.addChildView(content, tagline, null);
        ViewHelpers.setTopMargin(tagline, ViewHelpers.dpToPx(this, 4));

        // Created before its label but added after it: the order of adding children, not of
        // creating them, fixes the on-screen order.
        phoneInput = ViewHelpers.createHintEditText(this, NetworkUtil.formatTemplate("login.phone_ph"), true, 13);

        TextView phoneLabel = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("login.phone"), 13f, R.color.text_muted, 4);
        ViewHelpers.addChildView(content, phoneLabel, null);
        ViewHelpers.setTopMargin(phoneLabel, ViewHelpers.dpToPx(this, 18));
        ViewHelpers.addChildView(content, phoneInput, null);

        TextView codeLabel = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("login.code"), 13f, R.color.text_muted, 4);
        ViewHelpers.addChildView(content, codeLabel, null);
        ViewHelpers.setTopMargin(codeLabel, ViewHelpers.dpToPx(this, 12));

        // Shares a row with the send button; the field gets the flexible params and the button a
        // fixed 120dp width.
        codeInput = ViewHelpers.createHintEditText(this, NetworkUtil.formatTemplate("login.code_ph"), true, 6);

        sendButton = ViewHelpers.createButton(this, NetworkUtil.formatTemplate("login.send_code"), false, new LoginStepHandler(this, 3));
        LinearLayout row = ViewHelpers.createDefaultHorizontalLayout(this, 0, null, 3);
        ViewHelpers.addChildView(row, codeInput, ViewHelpers.createLayoutParams(0, 0, 2));
        lp0 = ViewHelpers.createLayoutParams(ViewHelpers.dpToPx(this, 120), 0, 6);
        ViewHelpers.addChildView(row, sendButton, lp0);
        ViewHelpers.addChildView(content, row, null);

        // A plain CheckBox rather than a helper-made view; its ticked state is what checkAgreed
        // reads.
        agreeBox = new CheckBox(this);
        agreeBox.setText(NetworkUtil.formatTemplate("login.agree"));
        agreeBox.setTextSize(13);
        agreeBox.setTextColor(b_2.a(this, R.color.text_muted));
        ViewHelpers.addChildView(content, agreeBox, null);
        ViewHelpers.setTopMargin(agreeBox, ViewHelpers.dpToPx(this, 12));

        // Terms and privacy links in one row.
        LinearLayout terms = ViewHelpers.createDefaultHorizontalLayout(this, 0, null, 3);
        TextView termsLink = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("legal.terms"), 13f, R.color.primary, 4);
        termsLink.setPadding(ViewHelpers.dpToPx(this, 8), ViewHelpers.dpToPx(this, 4), ViewHelpers.dpToPx(this, 8), ViewHelpers.dpToPx(this, 4));
        // Terms and privacy links go to LoginClickListener with 1 and 2, the same listener class
        // as the language badge and server link.
        termsLink.setOnClickListener(new LoginClickListener(this, 1));
        ViewHelpers.addChildView(terms, termsLink, null);
        TextView sep = ViewHelpers.createDefaultTextView(this, "", 13f, R.color.text_muted, 4);
        ViewHelpers.addChildView(terms, sep, null);
        {
            TextView priv = ViewHelpers.createDefaultTextView(this, NetworkUtil.formatTemplate("legal.privacy"), 13f, R.color.primary, 4);
            priv.setPadding(ViewHelpers.dpToPx(this, 8), ViewHelpers.dpToPx(this, 4),
                    ViewHelpers.dpToPx(this, 8), ViewHelpers.dpToPx(this, 4));
            priv.setOnClickListener(new LoginClickListener(this, 2));
            ViewHelpers.addChildView(terms, priv, null);
        }
        ViewHelpers.addChildView(content, terms, null);

        Button loginBtn = ViewHelpers.createButton(this, NetworkUtil.formatTemplate("login.submit"), true, new LoginStepHandler(this, 4));
        LinearLayout.LayoutParams loginLp = ViewHelpers.createLayoutParams(0, 0, 7);
        loginLp.topMargin = ViewHelpers.dpToPx(this, 14);
        ViewHelpers.addChildView(content, loginBtn, loginLp);

        // Starts empty. checkAgreed sets its colour again before each must-agree message.
        messageView = ViewHelpers.createDefaultTextView(this, "", 13f, R.color.status_error, 4);
        ViewHelpers.addChildView(content, messageView, null);
        ViewHelpers.setTopMargin(messageView, ViewHelpers.dpToPx(this, 10));

        // Server link: the diagnostics title while on the default server
        // without dev mode, otherwise the current server URL.
        String serverLabel;
        // getServerUrl is read twice, once for this comparison and once for the label in the else
        // branch.
        if (!AppState.prefs.getBoolean("dev_mode", false)
                && AppState.getServerUrl().equals(h_2.a1("", '/'))) {
            serverLabel = "" + NetworkUtil.formatTemplate("diag.title") + "";
        } else {
            // The label template receives the current server URL under the url key.
            serverLabel = NetworkUtil.formatTemplate("login.server", new a_2("url", AppState.getServerUrl()));
        }
        TextView serverBtn = ViewHelpers.createDefaultTextView(this, serverLabel, 12f, R.color.primary, 4);
        serverBtn.setOnClickListener(new LoginClickListener(this, 3));
        ViewHelpers.addChildView(content, serverBtn, null);
        ViewHelpers.setTopMargin(serverBtn, ViewHelpers.dpToPx(this, 8));

        // A 60dp top margin pushes the content column down from the top of the scrolling form.
        LinearLayout.LayoutParams contentParams = ViewHelpers.createLayoutParams(0, 0, 7);
        contentParams.topMargin = ViewHelpers.dpToPx(this, 60);
        ViewHelpers.addChildView(form, content, contentParams);
        // The ScrollView keeps the lower controls reachable when the screen is shorter than the
        // form.
        ScrollView sv = new ScrollView(this);
        sv.addView(form);
        sv.setBackgroundColor(b_2.a(this, R.color.background));
        setContentView(sv);
        ViewHelpers.setupEdgeToEdge(this, sv);
    }

    /** Returns whether the agreement box is ticked; if not, shows the
     * must-agree message and returns false. */
    public final boolean checkAgreed() {
        // Sets the colour as well as the text, so the message appears in the error colour whatever
        // colour messageView last had.
        if (agreeBox.isChecked()) return true;
        messageView.setTextColor(b_2.a(this, R.color.status_error));
        messageView.setText(NetworkUtil.formatTemplate("login.must_agree"));
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before build, so the layout direction is in place when the views are created.
        LanguageManager.applyLayoutDirection(this);
        build();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Already logged in: go straight to the main screen.
        if (AppState.prefs.getString("token", null) != null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        { CountDownTimer t = countDownTimer; if (t != null) { t.cancel(); } };
        super.onDestroy();
    }

    // The class-initialisation reads in the click listener name this.
    public static final int DEFAULT_CODE = 0;
}
