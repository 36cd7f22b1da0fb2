/*
 * Handles the feedback screen's clicks, layout styling and submission result, choosing behaviour
 * by the tag given at construction, all against one FeedbackActivity. Submission starts in the
 * default case, which validates the form, disables the submit button and runs a FeedbackSubmitter
 * on AppExecutors. The completion is a new FeedbackCallback with tag 1, which restores the button
 * and then either clears the form or reports the error. Views such as submitButton, bodyInput and
 * contactInput are read from the activity and must be assigned first. Every case returns k1.g.a.
 */
package app.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import app.broadcast.Colors;
import app.collections.CollectionUtils;
import app.intrinsics.Checks;
import app.net.http.NetworkUtil;
import app.widgets.TextUtils2;
import xin.ymgymg.ptt.FeedbackActivity;

// 反馈页的回调，按 tag 分派到 FeedbackActivity 的辅助方法：
//   case 0：点击后启动图片选择
//   case 1：提交结果回调
//   case 2：设置页面背景色
//   case 3：返回按钮，关闭页面
//   case 4：设置圆角卡片背景
//   其他：提交按钮，校验后异步提交反馈
public final class FeedbackCallback implements Function1 {

    /**
     * Chooses the branch in invoke(); any value other than 0 to 4 is treated as the submit click.
     */
    public final int tag;
    public final FeedbackActivity activity;

    public FeedbackCallback(FeedbackActivity activity, int i) {
        this.tag = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.tag) {
            case 0:
                View view = (View) obj;
                boolean z = FeedbackActivity.resumed;
                // The clicked view is only null-checked here and plays no other part.
                Checks.checkNotNullParameter("it", view);
                this.activity.imagePicker.launch(ViewHelpers.createResultLauncher());
                return k1.g.a;
            case 1:
                k1.c_2 result = (k1.c_2) obj;
                boolean z2 = FeedbackActivity.resumed;
                FeedbackActivity feedbackActivity = this.activity;
                // The result can arrive after the screen has gone, so the UI is touched only while
                // ViewHelpers reports the activity alive; otherwise the result is ignored.
                if (ViewHelpers.isActivityAlive(feedbackActivity)) {
                    View view2 = feedbackActivity.submitButton;
                    if (view2 == null) {
                        Checks.throwUninitialized("submit");
                        throw null;
                    }
                    // Undoes the disabled state and the sending label set by the submit branch,
                    // whatever the outcome.
                    view2.setEnabled(true);
                    TextView textView = feedbackActivity.submitButton;
                    if (textView == null) {
                        Checks.throwUninitialized("submit");
                        throw null;
                    }
                    textView.setText(NetworkUtil.formatTemplate("fb.submit"));
                    Object obj2 = result.a;
                    String message = "";
                    // When the payload is not a k1.b_2, the send counts as successful. Both inputs
                    // and the images are cleared, the image list is re-rendered, a sent toast is
                    // shown and replies are fetched with true.
                    if (!(obj2 instanceof k1.b_2)) {
                        EditText editText = feedbackActivity.bodyInput;
                        if (editText == null) {
                            Checks.throwUninitialized("text");
                            throw null;
                        }
                        editText.setText("");
                        EditText editText2 = feedbackActivity.contactInput;
                        if (editText2 == null) {
                            Checks.throwUninitialized("contact");
                            throw null;
                        }
                        editText2.setText("");
                        feedbackActivity.images.clear();
                        feedbackActivity.renderImages();
                        Toast.makeText(feedbackActivity, NetworkUtil.formatTemplate("fb.sent"), 1).show();
                        feedbackActivity.fetchReplies(true);
                    }
                    // This is independent of the branch above: any Throwable the result yields is
                    // reported. A null message becomes an empty string; for example, a failure
                    // with message "timeout" formats fb.failed with err bound to "timeout".
                    Throwable thExceptionOrNull = k1.c_2.a(result.a);
                    if (thExceptionOrNull != null) {
                        String message2 = thExceptionOrNull.getMessage();
                        if (message2 != null) {
                            message = message2;
                        }
                        Toast.makeText(feedbackActivity, NetworkUtil.formatTemplate("fb.failed", new k1.a_2("err", message)), 1).show();
                    }
                }
                return k1.g.a;
            case 2:
                View view3 = (LinearLayout) obj;
                boolean z3 = FeedbackActivity.resumed;
                Checks.checkNotNullParameter("$this$vbox", view3);
                view3.setBackgroundColor(Colors.getColor(this.activity, 2131034147));
                return k1.g.a;
            case 3:
                View view4 = (View) obj;
                boolean z4 = FeedbackActivity.resumed;
                Checks.checkNotNullParameter("it", view4);
                this.activity.finish();
                return k1.g.a;
            case 4:
                View view5 = (LinearLayout) obj;
                boolean z5 = FeedbackActivity.resumed;
                Checks.checkNotNullParameter("$this$vbox", view5);
                FeedbackActivity feedbackActivity2 = this.activity;
                // Gives the card a rounded background built from two activity color resources and
                // the value 12. Both styling cases receive the layout being built as their
                // argument.
                view5.setBackground(ViewHelpers.createRoundedDrawable(feedbackActivity2, Colors.getColor(feedbackActivity2, 2131034871), 12, Colors.getColor(feedbackActivity2, 2131034212)));
                return k1.g.a;
            default:
                View view6 = (View) obj;
                boolean z6 = FeedbackActivity.resumed;
                Checks.checkNotNullParameter("it", view6);
                FeedbackActivity feedbackActivity3 = this.activity;
                EditText editText3 = feedbackActivity3.bodyInput;
                if (editText3 == null) {
                    Checks.throwUninitialized("text");
                    throw null;
                }
                String strTextOf = TextUtils2.textOf(editText3);
                // The form is rejected only when the body is shorter than 2 characters and no
                // image is attached. So a single character with one image, or two characters with
                // none, still submits.
                boolean z7 = strTextOf.length() < 2;
                ArrayList arrayList = feedbackActivity3.images;
                if (z7 && arrayList.isEmpty()) {
                    Toast.makeText(feedbackActivity3, NetworkUtil.formatTemplate("fb.empty"), 0).show();
                } else {
                    View view7 = feedbackActivity3.submitButton;
                    if (view7 == null) {
                        Checks.throwUninitialized("submit");
                        throw null;
                    }
                    // The button is disabled and relabelled before the async call, so repeated
                    // taps cannot start a second submission; case 1 re-enables it.
                    view7.setEnabled(false);
                    TextView textView2 = feedbackActivity3.submitButton;
                    if (textView2 == null) {
                        Checks.throwUninitialized("submit");
                        throw null;
                    }
                    textView2.setText(NetworkUtil.formatTemplate("fb.sending"));
                    CompoundButton compoundButton = feedbackActivity3.diagnosticsCheckBox;
                    if (compoundButton == null) {
                        Checks.throwUninitialized("diag");
                        throw null;
                    }
                    // All inputs are collected before runAsync, so FeedbackSubmitter gets the
                    // values as they were at the tap.
                    boolean zIsChecked = compoundButton.isChecked();
                    List list = CollectionUtils.toList(arrayList);
                    EditText editText4 = feedbackActivity3.contactInput;
                    if (editText4 == null) {
                        Checks.throwUninitialized("contact");
                        throw null;
                    }
                    // The completion is a new tag-1 callback on the same activity, which ties
                    // submission to the result handling in case 1.
                    AppExecutors.runAsync(new FeedbackSubmitter(strTextOf, TextUtils2.textOf(editText4), zIsChecked, feedbackActivity3, list), new FeedbackCallback(feedbackActivity3, 1));
                }
                return k1.g.a;
        }
    }
}
