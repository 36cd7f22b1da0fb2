/*
 * Dispatches a click by kind. Kind 3 works through AppExecutors.runAsync with a completion
 * callback; every other kind acts at once on the target AdminPagesActivity's WebView.
 */
package app.listeners;

import android.view.View;
import android.webkit.WebView;

import app.ui.AppExecutors;
import app.ui.FeedbackActionTask;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import xin.ymgymg.ptt.AdminFeedbackActivity;
import xin.ymgymg.ptt.AdminPagesActivity;

/**
 * Click listener of an admin screen, picked by kind. Kind 3 is the feedback thread's status line:
 * it closes the feedback, or reopens a closed one, and then reloads the thread. Kind 4 is the
 * admin pages' offline banner: it loads the page again.
 */
public final class ModeClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ModeClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 3: {
                final AdminFeedbackActivity activity = (AdminFeedbackActivity) this.target;
                // draftText serves as the status here: "closed" means the action reopens, and
                // anything else, null included, means it closes.
                boolean close = !"closed".equals(activity.draftText);
                AppExecutors.runAsync(new FeedbackActionTask(activity, close), new Function1() {
                    @Override
                    public Object invoke(Object result) {
                        // The callback runs later, and by then the activity may have been left or
                        // destroyed; in that case the reload is skipped.
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            activity.loadFeedback();
                        }
                        return Unit.INSTANCE;
                    }
                });
                return;
            }
            default: {
                WebView webView = ((AdminPagesActivity) this.target).webView;
                // webView can be null, and then the click does nothing.
                if (webView != null) {
                    webView.reload();
                }
                return;
            }
        }
    }
}
