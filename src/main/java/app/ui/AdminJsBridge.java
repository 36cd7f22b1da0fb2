/*
 * Exposes three methods to JavaScript running in the admin pages web view. close and toast post
 * their work to the activity's UI thread, because JavascriptInterface calls do not arrive on it.
 * token returns the stored login token, but only when the activity's pending URL equals the value
 * held by its bridge; in every other case it returns an empty string.
 */
package app.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import xin.ymgymg.ptt.AdminPagesActivity;
import app.intrinsics.Checks;
import app.tasks.TaskRunner;

public final class AdminJsBridge {
    public final AdminPagesActivity activity;

    public AdminJsBridge(AdminPagesActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public final void close() {
        Activity activity0 = this.activity;
        activity0.runOnUiThread(new TaskRunner(4, activity0));
    }

    @JavascriptInterface
    public final void toast(String text) {
        Checks.paramNotNull("s", text);
        Activity activity0 = this.activity;
        activity0.runOnUiThread(new BackgroundTask(activity0, 0, text));
    }

    @JavascriptInterface
    public final String token() {
        // The token is only handed to the page that was loaded on purpose.
        if (Checks.areEqual(this.activity.pendingUrl, (String) this.activity.bridge.getValue())) {
            // If the shared preferences are read before they are set, this fails with an
            // uninitialized-property error instead of returning empty.
            SharedPreferences sp = HeadsetAudio.sp;
            if (sp == null) {
                Checks.throwUninitialized("sp");
                throw null;
            }
            String token = sp.getString("token", null);
            if (token != null) {
                return token;
            }
        }
        return "";
    }
}
