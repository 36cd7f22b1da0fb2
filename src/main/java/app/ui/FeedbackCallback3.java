/*
 * A single callback type for AdminFeedbackActivity that either colors a row or reacts to a request
 * result, the choice being made by an action code fixed at construction; the solved flag decides
 * both the row color and what follows a result.
 */
package app.ui;

import android.widget.LinearLayout;
import android.widget.Toast;

import kotlin.jvm.functions.Function1;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.AdminFeedbackActivity;
import xin.ymgymg.ptt.R;

    // action 0：设置行背景色；其余：处理请求结果，成功后提示并关闭或重新加载
    public class FeedbackCallback3 implements Function1 {
        public final int action;
        public final AdminFeedbackActivity activity;
        public final boolean solved;

        @Override // kotlin.jvm.functions.Function1
        public final Object invoke(Object obj) {
            switch (this.action) {
                case 0:
                    LinearLayout linearLayout = (LinearLayout) obj;
                    // Solved rows use the gray theme color and all others the notice color.
                    linearLayout.setBackgroundColor(ViewHelpers.getThemeColor(this.activity, this.solved ? R.color.md_gray : R.color.notice_fg));
                    return k1.g.a;
                default:
                    k1.c_2 result = (k1.c_2) obj;
                    // Nothing happens once the activity is no longer alive, so a late result
                    // cannot toast on or finish a closed screen.
                    if (ViewHelpers.isActivityAlive(this.activity)) {
                        // When result.a is not a k1.b_2 instance, a solved request shows a short
                        // toast and finishes the screen, and any other request reloads the
                        // feedback.
                        if (!(result.a instanceof k1.b_2)) {
                            if (this.solved) {
                                Toast.makeText(this.activity, NetworkUtil.formatTemplate("afb.solved_toast"), 0).show();
                                this.activity.finish();
                            } else {
                                this.activity.loadFeedback();
                            }
                        }
                        // This check runs apart from the branch above; a throwable without a
                        // message is shown with an empty err value in a long toast.
                        Throwable thA = k1.c_2.a(result.a);
                        if (thA != null) {
                            String message = thA.getMessage();
                            if (message == null) {
                                message = "";
                            }
                            Toast.makeText(this.activity, NetworkUtil.formatTemplate("fb.failed", new k1.a_2("err", message)), Toast.LENGTH_LONG).show();
                        }
                    }
                    return k1.g.a;
                }
        }

        public FeedbackCallback3(AdminFeedbackActivity adminFeedbackActivity, boolean z, int i) {
            this.action = i;
            this.activity = adminFeedbackActivity;
            this.solved = z;
        }
    }
