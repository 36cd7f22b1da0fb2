/*
 * A WebViewClient shared by two screens, where mode 0 drives an AdminPagesActivity and any other
 * mode drives a BoardActivity. On page start and finish it stores the host of the loaded URL on
 * the activity. When a page finishes and x1.e_2.a accepts that host against the activity's
 * reference value, the offline view is hidden; a failed main-frame load shows it again. Link taps
 * stay in the WebView only when the same check passes, and every other URL is handed to an
 * external VIEW intent. The activity must be the type that matches the mode, or the casts throw
 * ClassCastException.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import xin.ymgymg.ptt.AdminPagesActivity;
import xin.ymgymg.ptt.BoardActivity;

public final class AdminBoardWebViewClient extends WebViewClient {
    /**
     * Picks the branch in every callback: 0 for the admin screen, any other value for the board
     * screen.
     */
    public final int mode;

    /**
     * Cast to AdminPagesActivity when mode is 0 and to BoardActivity otherwise, so the pair must
     * be chosen together at construction.
     */
    public final Activity activity;

    public AdminBoardWebViewClient(Activity activity, int i) {
        super();
        this.mode = i;
        this.activity = activity;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView view, String url) {
        switch (this.mode) {
            case 0:
                x1.e_2.e("view", view);
                x1.e_2.e("url", url);
                // Uri.getHost returns null for URLs with no host part, such as about:blank, and
                // that null is stored and compared as is.
                String host = Uri.parse(url).getHost();
                AdminPagesActivity adminPagesActivity = (AdminPagesActivity) this.activity;
                // Stores only the host, not the full URL, even though the field is named
                // pendingUrl.
                adminPagesActivity.pendingUrl = host;
                // The banner is hidden only when x1.e_2.a accepts the host against the value from
                // bridge.a(); otherwise its visibility is left as it was.
                if (x1.e_2.a(host, (String) adminPagesActivity.bridge.a())) {
                    View view2 = ((AdminPagesActivity) this.activity).offlineBanner;
                    if (view2 != null) {
                        // 8 is View.GONE, so the banner also stops taking up layout space.
                        view2.setVisibility(8);
                        return;
                    } else {
                        x1.e_2.h("offline");
                        throw null;
                    }
                }
                return;
            default:
                x1.e_2.e("view", view);
                x1.e_2.e("url", url);
                BoardActivity boardActivity = (BoardActivity) this.activity;
                boardActivity.lastResult = Uri.parse(url).getHost();
                // Same check as the admin branch, but the reference value comes from
                // readCachedToken() on each call instead of from a bridge.
                if (x1.e_2.a(((BoardActivity) this.activity).lastResult, ((BoardActivity) this.activity).readCachedToken())) {
                    View view3 = ((BoardActivity) this.activity).offlineView;
                    if (view3 != null) {
                        view3.setVisibility(8);
                        return;
                    } else {
                        x1.e_2.h("offline");
                        throw null;
                    }
                }
                return;
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        int mode = this.mode;
        x1.e_2.e("view", view);
        x1.e_2.e("url", url);
        switch (mode) {
            case 0:
                ((AdminPagesActivity) this.activity).pendingUrl = Uri.parse(url).getHost();
                return;
            default:
                BoardActivity boardActivity = (BoardActivity) this.activity;
                // The board stops listening at the start of every page load, before the new host
                // is recorded.
                boardActivity.stopListening();
                ((BoardActivity) this.activity).lastResult = Uri.parse(url).getHost();
                return;
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView view, WebResourceRequest req, WebResourceError err) {
        switch (this.mode) {
            case 0:
                x1.e_2.e("view", view);
                x1.e_2.e("req", req);
                x1.e_2.e("err", err);
                // Only main-frame failures change the banner; failed images, scripts or other
                // subresources leave it alone.
                if (req.isForMainFrame()) {
                    View view2 = ((AdminPagesActivity) this.activity).offlineBanner;
                    if (view2 != null) {
                        // 0 is View.VISIBLE. It stays shown until a later page finish passes the
                        // host check.
                        view2.setVisibility(0);
                        return;
                    } else {
                        x1.e_2.h("offline");
                        throw null;
                    }
                }
                return;
            default:
                x1.e_2.e("view", view);
                x1.e_2.e("req", req);
                x1.e_2.e("err", err);
                if (req.isForMainFrame()) {
                    View view3 = ((BoardActivity) this.activity).offlineView;
                    if (view3 != null) {
                        view3.setVisibility(0);
                        Log.i("PTT", "board offline");
                        return;
                    } else {
                        x1.e_2.h("offline");
                        throw null;
                    }
                }
                return;
        }
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req) {
        Activity activity = this.activity;
        int i = this.mode;
        x1.e_2.e("view", view);
        x1.e_2.e("req", req);
        switch (i) {
            case 0:
                String host = req.getUrl().getHost();
                AdminPagesActivity adminPagesActivity = (AdminPagesActivity) activity;
                // Returning false lets the WebView load the URL itself, so navigation stays inside
                // the page only for hosts that pass the check.
                if (x1.e_2.a(host, (String) adminPagesActivity.bridge.a())) {
                    return false;
                }
                try {
                    // Any other URL goes to whichever app handles ACTION_VIEW for it;
                    // startActivity throws ActivityNotFoundException when none does.
                    adminPagesActivity.startActivity(new Intent("android.intent.action.VIEW", req.getUrl()));
                    return true;
                } catch (Throwable th) {
                    // Still returns true after a failed launch, so the WebView never loads the
                    // outside URL itself.
                    return true;
                }
            default:
                String host2 = req.getUrl().getHost();
                BoardActivity boardActivity = (BoardActivity) activity;
                // The host is checked against readCachedToken(), the same source onPageFinished
                // uses for this mode.
                if (x1.e_2.a(host2, boardActivity.readCachedToken())) {
                    return false;
                }
                try {
                    boardActivity.startActivity(new Intent("android.intent.action.VIEW", req.getUrl()));
                    return true;
                } catch (Throwable th2) {
                    // As in the admin branch, a failed external launch is swallowed and the
                    // WebView still does not navigate.
                    return true;
                }
        }
    }
}
