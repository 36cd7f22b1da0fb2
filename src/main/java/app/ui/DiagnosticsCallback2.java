/*
 * A Function1 for DiagnosticsActivity whose mode picks between opening FeedbackActivity on a click
 * (0) and reporting the outcome of an avatar save as a long toast (any other mode). The replies
 * flag serves both: mode 0 passes it as the boolean extra replies, and the other mode uses it to
 * force the saved message.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.net.http.NetworkUtil;
import kotlin.jvm.functions.Function1;

import xin.ymgymg.ptt.DiagnosticsActivity;
import xin.ymgymg.ptt.FeedbackActivity;

public class DiagnosticsCallback2 implements Function1 {
    public final DiagnosticsActivity activity;
    public final boolean replies;
    public final int mode;

    public DiagnosticsCallback2(DiagnosticsActivity diagnosticsActivity, boolean replies, int i) {
        this.mode = i;
        this.activity = diagnosticsActivity;
        this.replies = replies;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        String key;
        switch (this.mode) {
            case 0: {
                View view = (View) obj;
                int ordinal = DiagnosticsActivity.DEFAULT_ORDINAL;
                x1.e_2.e("it", view);
                DiagnosticsActivity diagnosticsActivity = this.activity;
                diagnosticsActivity.startActivity(new Intent(diagnosticsActivity, FeedbackActivity.class).putExtra("replies", this.replies));
                return k1.g.a;
            }
            default: {
                DiagnosticsActivity diagnosticsActivity = this.activity;
                boolean saved = this.replies;
                Throwable error = (Throwable) obj;
                int ordinal = DiagnosticsActivity.DEFAULT_ORDINAL;
                // A null argument means success; a throwable shows its own message or the
                // localized net.failed fallback.
                if (error != null) {
                    String message = error.getMessage();
                    Toast.makeText(diagnosticsActivity, message == null ? NetworkUtil.formatTemplate("net.failed") : message, 1).show();
                } else {
                    // With the flag false, a pendingVersion above 0 chooses avatar.pending, while
                    // 0 or a negative value gives avatar.saved.
                    if (saved) {
                        key = "avatar.saved";
                    } else if (AvatarHelper.pendingVersion > 0) {
                        key = "avatar.pending";
                    } else {
                        key = "avatar.saved";
                    }
                    Toast.makeText(diagnosticsActivity, NetworkUtil.formatTemplate(key), 1).show();
                }
                return k1.g.a;
            }
        }
    }
}
