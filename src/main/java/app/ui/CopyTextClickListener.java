/*
 * Acts on a dialog button press in one of two ways. The constructor's argument order picks the
 * way: (text, activity) sends text to an async server task whose result goes to a session
 * callback, and (activity, text) copies text to the clipboard.
 */
package app.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;

import app.net.http.NetworkUtil;

public final class CopyTextClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity activity;
    public final String text;

    public CopyTextClickListener(Activity activity, String text) {
        this.kind = 1;
        this.activity = activity;
        this.text = text;
    }

    public CopyTextClickListener(String text, Activity activity) {
        this.kind = 0;
        this.text = text;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String text = this.text;
        Activity activity = this.activity;
        switch (this.kind) {
            case 0:
                {
                    AppExecutors.runAsync(new ServerEventTask(text, 2), new SessionCallback(activity, 2));
                    return;
                }
            default:
                {
                    // If no ClipboardManager is returned, nothing is copied, but the copied toast
                    // below still shows.
                    ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText("address", text));
                    }
                    AuthFlow.showToast(activity, NetworkUtil.formatTemplate("msg.copied"));
                    return;
                }
        }
    }
}
