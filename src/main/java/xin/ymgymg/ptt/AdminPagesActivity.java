/*
 * Hosts the server's admin web pages in a WebView. onCreate finishes at once when no login token
 * is stored. Otherwise it turns on JavaScript and DOM storage, turns off file and content access,
 * and exposes AdminJsBridge to page scripts as "YuzaiApp". It then lays an offline banner over the
 * page and loads the admin URL. Back presses walk the web history before closing, and onDestroy
 * destroys the WebView.
 */
package xin.ymgymg.ptt;

import app.strings.StringUtils;

import app.listeners.ModeClickListener;

import app.net.http.NetworkUtil;

import app.intrinsics.Checks;

import app.ui.AdminBoardWebViewClient;
import app.ui.AdminJsBridge;
import app.ui.HeadsetAudio;
import app.ui.InsetsPadder;
import app.ui.SettingsValueSupplier;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.lang.LazyHolder;

public final class AdminPagesActivity extends Activity {
    public static final int INITIAL_STATE;
    /**
     * Stays null when onCreate finishes early for lack of a token, which is why onBackPressed and
     * onDestroy test it.
     */
    public WebView webView;
    /**
     * Added to the frame after the WebView, so it draws above the page; its clicks go to
     * ModeClickListener mode 4.
     */
    public TextView offlineBanner;
    public volatile String pendingUrl;
    public final LazyHolder bridge;

    static {
        INITIAL_STATE = 0;
    }

    public AdminPagesActivity() {
        SettingsValueSupplier supplier = new SettingsValueSupplier(1);
        bridge = new LazyHolder(supplier);
    }

    @Override // android.app.Activity
    public final void onBackPressed() {
        // Back goes to the previous web page while there is history. Otherwise it closes the
        // activity, and it also closes it when no WebView was created.
        WebView webView = this.webView;
        if (webView != null) {
            if (webView == null) {
                Checks.throwUninitializedPropertyAccessException("web");
                throw null;
            } else if (webView.canGoBack()) {
                WebView webView2 = this.webView;
                if (webView2 != null) {
                    webView2.goBack();
                    return;
                } else {
                    Checks.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
            }
        }
        finish();
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SharedPreferences sharedPreferences = HeadsetAudio.prefs;
        // HeadsetAudio.prefs must be set before this activity starts; when it is null, onCreate
        // fails with an exception naming "sp".
        if (sharedPreferences != null) {
            // Without a login token there is nothing to show.
            String string = sharedPreferences.getString("token", null);
            // A missing or empty token closes the activity before any WebView is built.
            if (string == null || string.length() == 0) {
                finish();
                return;
            }
            this.webView = new WebView(this);
            WebView webView = this.webView;
            webView.getSettings().setJavaScriptEnabled(true);
            WebView webView2 = this.webView;
            if (webView2 == null) {
                Checks.throwUninitializedPropertyAccessException("web");
                throw null;
            }
            webView2.getSettings().setDomStorageEnabled(true);
            WebView webView3 = this.webView;
            if (webView3 == null) {
                Checks.throwUninitializedPropertyAccessException("web");
                throw null;
            }
            // Page content gets no access to local files or to content providers.
            webView3.getSettings().setAllowFileAccess(false);
            WebView webView4 = this.webView;
            if (webView4 == null) {
                Checks.throwUninitializedPropertyAccessException("web");
                throw null;
            }
            webView4.getSettings().setAllowContentAccess(false);
            WebView webView5 = this.webView;
            if (webView5 == null) {
                Checks.throwUninitializedPropertyAccessException("web");
                throw null;
            }
            // Page scripts reach AdminJsBridge through the global name YuzaiApp, which works only
            // because JavaScript was enabled above.
            webView5.addJavascriptInterface(new AdminJsBridge(this), "YuzaiApp");
            WebView webView6 = this.webView;
            if (webView6 == null) {
                Checks.throwUninitializedPropertyAccessException("web");
                throw null;
            }
            webView6.setWebChromeClient(new WebChromeClient());
            WebView webView7 = this.webView;
            if (webView7 == null) {
                Checks.throwUninitializedPropertyAccessException("web");
                throw null;
            }
            webView7.setWebViewClient(new AdminBoardWebViewClient(this, 0));
            TextView textView = new TextView(this);
            textView.setText(NetworkUtil.formatTemplate("admin.offline"));
            textView.setTextSize(17.0f);
            textView.setGravity(17);
            textView.setBackgroundColor(-592914);
            textView.setVisibility(8);
            textView.setOnClickListener(new ModeClickListener(4, this));
            this.offlineBanner = textView;
            FrameLayout frameLayout = new FrameLayout(this);
            WebView webView8 = this.webView;
            if (webView8 == null) {
                Checks.throwUninitializedPropertyAccessException("web");
                throw null;
            }
            // The order of the two views matters: the banner, added second, lies above the web
            // page.
            frameLayout.addView(webView8);
            TextView textView2 = this.offlineBanner;
            if (textView2 != null) {
                frameLayout.addView(textView2);
                setContentView(frameLayout);
                frameLayout.setOnApplyWindowInsetsListener(new InsetsPadder(0));
                String stringExtra = getIntent().getStringExtra("tab");
                if (stringExtra == null) {
                    stringExtra = "";
                }
                // Keep only letters of the requested tab for the URL fragment.
                StringBuilder sb = new StringBuilder();
                int length = stringExtra.length();
                for (int i = 0; i < length; i++) {
                    char charAt = stringExtra.charAt(i);
                    if (Character.isLetter(charAt)) {
                        sb.append(charAt);
                    }
                }
                // Example: the tab extra "log-2 x" becomes "logx", and the URL ends in
                // /admin#logx. A missing extra, or one with no letters, loads /admin with no
                // fragment.
                String sb2 = sb.toString();
                WebView webView9 = this.webView;
                if (webView9 == null) {
                    Checks.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
                SharedPreferences sharedPreferences2 = HeadsetAudio.prefs;
                if (sharedPreferences2 != null) {
                    // The base comes from the "server" preference, or the built-in default when
                    // unset. It is passed through StringUtils.trimTrailingChar with '/' before
                    // /admin is appended.
                    String string2 = sharedPreferences2.getString("server", "https://app-server.example");
                    Checks.checkNotNull(string2);
                    webView9.loadUrl(StringUtils.trimTrailingChar(string2, '/') + "/admin" + (sb2.length() != 0 ? "#".concat(sb2) : ""));
                    return;
                }
                Checks.throwUninitializedPropertyAccessException("sp");
                throw null;
            }
            Checks.throwUninitializedPropertyAccessException("offline");
            throw null;
        }
        Checks.throwUninitializedPropertyAccessException("sp");
        throw null;
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        // The WebView is destroyed only when onCreate created it, because an early finish leaves
        // it null.
        WebView webView = this.webView;
        if (webView != null) {
            if (webView == null) {
                Checks.throwUninitializedPropertyAccessException("web");
                throw null;
            }
            webView.destroy();
        }
        super.onDestroy();
    }
}
