package xin.ymgymg.ptt;

import D1.h_2;

import handlers.ClickHandler;

import app.ui.ActionHandler2;
import app.ui.AdminBoardWebViewClient;
import app.ui.AsrEngine;
import app.ui.AsrModelManager;
import app.ui.AsrTask;
import app.ui.BoardBridge;
import app.ui.BoardCallback;
import app.ui.UiAction;
import app.ui.HeadsetAudio;
import app.ui.InsetsPadder;
import app.ui.LanguageManager;
import app.ui.PttEngine;
import app.ui.PttRecorder;
import app.ui.SettingsValueSupplier;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.concurrent.ConcurrentLinkedQueue;

import k1.d_2;

import app.intrinsics.e_2;

import app.net.http.NetworkUtil;

/**
 * Shows the server's board page in a WebView for a logged-in user, with a JavaScript bridge and
 * push-to-talk listening.
 */
public final class BoardActivity extends Activity {

    public WebView webView;
    public TextView offlineView;
    public volatile String lastResult;
    /**
     * resumed gates startListening. resumedOnce lets the first resume skip the page refresh,
     * because onCreate has just loaded the page.
     */
    public boolean resumed;
    public boolean resumedOnce;
    public PttRecorder recognizer;
    /**
     * Cleared at the start of each listening session.
     */
    public final ConcurrentLinkedQueue pendingMessages = new ConcurrentLinkedQueue<>();
    /**
     * Posted 60 s after listening starts and removed by stopListening.
     */
    public final UiAction timeoutTask = new UiAction(this, 0);
    public final d_2 tokenCache = new d_2(new SettingsValueSupplier(12));

    public BoardActivity() {
        super();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = HeadsetAudio.prefs;
        if (sp == null) {
            e_2.h("sp");
            throw null;
        }
        String token = sp.getString("token", null);
        // Without a token the activity finishes before building any views, so webView stays null.
        // Later callbacks check for that.
        if (token == null || token.length() == 0) {
            finish();
            return;
        }
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        // File and content access are turned off for the loaded page.
        web.getSettings().setAllowFileAccess(false);
        web.getSettings().setAllowContentAccess(false);
        // The page reaches BoardBridge as window.YuzaiApp, so this name must match the page's
        // calls.
        web.addJavascriptInterface(new BoardBridge(this), "YuzaiApp");
        web.setWebViewClient(new AdminBoardWebViewClient(this, 1));
        webView = web;
        TextView offline = new TextView(this);
        offline.setText(NetworkUtil.formatTemplate("admin.offline"));
        offline.setTextSize(17.0f);
        // 17 is Gravity.CENTER, and 8 below is View.GONE: the offline view starts hidden.
        offline.setGravity(17);
        offline.setBackgroundColor(-723465);
        offline.setTextColor(-15788246);
        offline.setVisibility(8);
        offline.setOnClickListener(new ClickHandler(7, this));
        offlineView = offline;
        FrameLayout frame = new FrameLayout(this);
        frame.addView(webView);
        frame.addView(offlineView);
        setContentView(frame);
        frame.setOnApplyWindowInsetsListener(new InsetsPadder(1));
        WebView webView2 = webView;
        SharedPreferences sp2 = HeadsetAudio.prefs;
        if (sp2 != null) {
            String server = sp2.getString("server", "https://ptt-test.example");
            e_2.b(server);
            // The language code is URI-encoded into the board URL's query.
            webView2.loadUrl(h_2.a1(server, '/') + "/board?lang=" + Uri.encode(LanguageManager.currentLanguage));
            return;
        }
        e_2.h("sp");
        throw null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        // Later resumes ask the page to refresh itself, but only if it defines __boardRefresh.
        if (resumedOnce) {
            WebView webView2 = webView;
            if (webView2 != null) {
                webView2.evaluateJavascript("window.__boardRefresh && window.__boardRefresh()", null);
                return;
            }
            return;
        }
        resumedOnce = true;
    }

    @Override
    public final void onPause() {
        resumed = false;
        // Stopped on pause so recording never outlives the visible screen; startListening also
        // refuses while not resumed.
        stopListening();
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        stopListening();
        WebView webView2 = webView;
        if (webView2 != null) {
            webView2.destroy();
        }
        super.onDestroy();
    }

    // 返回空串表示已在收音，否则为失败原因
    public static final String startListening(BoardActivity activity) {
        // Already listening: no second recorder is created.
        if (activity.recognizer != null) {
            return "";
        }
        if (activity.resumed) {
            if (PttEngine.isBusy()) {
                return "busy";
            }
            if (activity.checkSelfPermission("android.permission.RECORD_AUDIO") != 0) {
                return "perm";
            }
            if (!AsrModelManager.hasModel()) {
                return "asr";
            }
            if (PttEngine.micReady) {
                // Drops messages left over from an earlier session.
                activity.pendingMessages.clear();
                AsrEngine chosen = AsrModelManager.getChooseModel();
                if (chosen != null) {
                    boolean autoLoad;
                    if (AsrModelManager.hasModel()) {
                        SharedPreferences sp = HeadsetAudio.prefs;
                        if (sp == null) {
                            e_2.h("sp");
                            throw null;
                        }
                        // asr_auto defaults to true when never set.
                        autoLoad = sp.getBoolean("asr_auto", true);
                    } else {
                        autoLoad = false;
                    }
                    AsrEngine current = AsrModelManager.getChooseModel();
                    boolean loaded = current != null && current.id.equals(AsrModelManager.loadedModelId);
                    // 所选模型尚未加载时在后台加载
                    if (autoLoad && !loaded) {
                        AsrTask loadModelTask = new AsrTask(chosen, 2);
                        AsrModelManager.executor.execute(loadModelTask);
                    }
                }
                PttRecorder newRec = new PttRecorder(new ActionHandler2(4), new ActionHandler2(5), new BoardCallback(activity, 0), 0, new BoardCallback(activity, 1), 96);
                if (newRec.startRecording()) {
                    activity.recognizer = newRec;
                    // strictMode stays true only while a recorder is active; stopListening resets
                    // it.
                    NetworkUtil.strictMode = true;
                    WebView webView2 = activity.webView;
                    if (webView2 == null) {
                        e_2.h("web");
                        throw null;
                    }
                    // 60000 ms caps one listening session at 60 s.
                    webView2.postDelayed(activity.timeoutTask, 60000L);
                    Log.i("PTT", "board: listening");
                    return "";
                }
            }
        }
        return "mic";
    }

    public final String readCachedToken() {
        return (String) tokenCache.a();
    }

    public final void stopListening() {
        WebView webView2 = webView;
        if (webView2 != null) {
            webView2.removeCallbacks(timeoutTask);
        }
        PttRecorder current = recognizer;
        if (current != null) {
            // Clearing the flag signals the recorder to stop. Nulling the field lets
            // startListening create a new one.
            current.recording = false;
            recognizer = null;
            NetworkUtil.strictMode = false;
        }
    }

    @Override
    public final void onBackPressed() {
        WebView webView2 = webView;
        // Back first walks the page history and finishes only when there is none.
        if (webView2 != null && webView2.canGoBack()) {
            WebView webView3 = webView;
            if (webView3 == null) {
                e_2.h("web");
                throw null;
            }
            webView3.goBack();
            return;
        }
        finish();
    }

    public static final int NO_FLAGS = 0;
}
