package xin.ymgymg.ptt;

import app.util.ResultCallback;

import app.net.http.NetworkUtil;

import app.ui.TaskRunner;
import app.ui.HeadsetAudio;
import app.ui.AppExecutors;
import app.ui.TransportListener;
import app.ui.LanguageManager;
import app.ui.PttEngine;
import app.ui.UploadTask;
import app.ui.FeedbackCallback;
import app.ui.ScrollToListRunnable;
import app.ui.FeedbackListLambda;
import app.ui.AckBy;
import app.ui.TextChangeWatcher;
import app.ui.ViewHelpers;
import app.ui.MsgItem;
import app.ui.DispatchFunction;
import app.ui.ActionClickListener8;
import app.ui.ActionHandler2;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.c_2;
import androidx.fragment.app.B_2;

import app.base.UiContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.collections.CollectionUtils;

import app.broadcast.Colors;

import app.intrinsics.Checks;

public final class FeedbackActivity extends e.g implements TransportListener {
    /**
     * Set true in onResume and false in onPause; volatile so a read from another thread sees the
     * latest value.
     */
    public static volatile boolean resumed;
    public CheckBox diagnosticsCheckBox;
    public EditText bodyInput;
    public EditText contactInput;
    public LinearLayout repliesLayout;
    public Button submitButton;
    public LinearLayout thumbnailsLayout;
    public ScrollView scrollView;
    /**
     * URIs of the picked images, in order; renderImages draws one thumbnail per entry.
     */
    public final ArrayList<Uri> images = new ArrayList<>();
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    public final c_2 imagePicker = registerForResult(new ResultCallback(8, this), new B_2(3));

    public final HashMap replyCache = new HashMap<>();

    /**
     * Rebuilds the whole thumbnail row from scratch on each call. It throws if thumbnailsLayout
     * has not yet been assigned by onCreate.
     */
    public final void renderImages() {
        LinearLayout v0 = this.thumbnailsLayout;
        if(v0 == null) {
            Checks.notInitialized("thumbs");
            throw null;
        }

        v0.removeAllViews();
        for(Object a0: CollectionUtils.toList(this.images)) {
            Uri uri0 = (Uri)a0;
            ImageView imageView0 = new ImageView(this);
            imageView0.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView0.setBackground(ViewHelpers.createRoundedDrawable(this, Colors.resolveColor(this, 2131034147), 8, Colors.resolveColor(this, 2131034212)));
            imageView0.setContentDescription("×");
            // Each thumbnail's click listener holds its own URI, so a tap acts on that one image.
            imageView0.setOnClickListener(new ActionClickListener8(this, 6, uri0));
            LinearLayout linearLayout0 = this.thumbnailsLayout;
            if(linearLayout0 == null) {
                Checks.notInitialized("thumbs");
                throw null;
            }
            LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(ViewHelpers.dpToPx(this, 64), ViewHelpers.dpToPx(this, 64));
            layoutParams0.rightMargin = ViewHelpers.dpToPx(this, 8);
            ViewHelpers.addChildView(linearLayout0, imageView0, layoutParams0);
            // Starts a background task for the URI with a 128dp size, twice the 64dp display size,
            // and hands its result with this thumbnail's ImageView to the callback.
            AppExecutors.runAsync(new UploadTask(this, uri0, ViewHelpers.dpToPx(this, 128), 0), new DispatchFunction(this, 9, imageView0));
        }

        // The add button appears only below four images. For example, three images give three
        // thumbnails plus the button, and four images give no button.
        if(this.images.size() >= 4) {
            return;
        }

        LinearLayout linearLayout1 = this.thumbnailsLayout;
        if(linearLayout1 == null) {
            Checks.notInitialized("thumbs");
            throw null;
        }
        ViewHelpers.addChildView(linearLayout1, ViewHelpers.createButton(this, NetworkUtil.getString("fb.add_image"), false, new FeedbackCallback(this, 0)), new LinearLayout.LayoutParams(-2, ViewHelpers.dpToPx(this, 64)));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LanguageManager.applyLayoutDirection(this);

        LinearLayout linearLayout0 = ViewHelpers.createVerticalLayout(this, 16, new FeedbackCallback(this, 2));
        LinearLayout linearLayout1 = ViewHelpers.createDefaultHorizontalLayout(this, 0, null, 3);
        ViewHelpers.addChildView(linearLayout1, ViewHelpers.createButton(this, "‹ " + NetworkUtil.getString("main.back"), false, new FeedbackCallback(this, 3)), null);

        LinearLayout.LayoutParams layoutParams0 = ViewHelpers.createLayoutParams(0, 0, 2);
        layoutParams0.leftMargin = ViewHelpers.dpToPx(this, 12);
        ViewHelpers.addChildView(linearLayout1, ViewHelpers.createDefaultTextView(this, NetworkUtil.getString("fb.title"), 20.0f, 0, 8), layoutParams0);
        ViewHelpers.addChildView(linearLayout0, linearLayout1, null);

        // Inner form column that holds the inputs, the image row, the checkbox and the submit
        // button.
        LinearLayout linearLayout2 = ViewHelpers.createVerticalLayout(this, 14, new FeedbackCallback(this, 4));

        // 正文输入框
        EditText bodyInput = new EditText(this);
        bodyInput.setHint(NetworkUtil.getString("fb.hint"));
        bodyInput.setInputType(147457);
        bodyInput.setMinLines(4);
        bodyInput.setGravity(8388659);
        bodyInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});  // 最多 2000 个字符
        bodyInput.setTextSize(16.0f);
        this.bodyInput = bodyInput;
        ViewHelpers.addChildView(linearLayout2, bodyInput, null);

        // 联系方式输入框
        this.contactInput = ViewHelpers.createDefaultHintEditText(this, NetworkUtil.getString("fb.contact"), 100, 2);
        LinearLayout.LayoutParams layoutParams1 = ViewHelpers.createLayoutParams(0, 0, 7);
        layoutParams1.topMargin = ViewHelpers.dpToPx(this, 6);
        ViewHelpers.addChildView(linearLayout2, this.contactInput, layoutParams1);

        // 恢复草稿
        EditText editText0 = this.bodyInput;
        if(editText0 == null) {
            Checks.notInitialized("text");
            throw null;
        }
        SharedPreferences sharedPreferences0 = HeadsetAudio.prefs;
        if(sharedPreferences0 == null) {
            Checks.notInitialized("sp");
            throw null;
        }
        String v1 = sharedPreferences0.getString("fb_draft", "");
        if(v1 == null) {
            v1 = "";
        }
        editText0.setText(v1);
        EditText editText1 = this.contactInput;
        if(editText1 == null) {
            Checks.notInitialized("contact");
            throw null;
        }
        SharedPreferences sharedPreferences1 = HeadsetAudio.prefs;
        if(sharedPreferences1 == null) {
            Checks.notInitialized("sp");
            throw null;
        }
        String v3 = sharedPreferences1.getString("fb_contact", "");
        if(v3 == null) {
            v3 = "";
        }
        editText1.setText(v3);
        
        // 设置文本变化监听器
        if(this.bodyInput == null) {
            Checks.notInitialized("text");
            throw null;
        }
        this.bodyInput.addTextChangedListener(new TextChangeWatcher(new ActionHandler2(26)));
        EditText editText2 = this.contactInput;
        if(editText2 == null) {
            Checks.notInitialized("contact");
            throw null;
        }
        editText2.addTextChangedListener(new TextChangeWatcher(new ActionHandler2(27)));
        
        // 图片缩略图区域
        TextView textView0 = ViewHelpers.createDefaultTextView(this, NetworkUtil.getString("fb.images"), 13.0f, 2131034868, 4);
        ViewHelpers.addChildView(linearLayout2, textView0, null);
        ViewHelpers.setTopMargin(textView0, ViewHelpers.dpToPx(this, 10));
        // Kept in a field because renderImages clears and refills this row.
        LinearLayout thumbsRow = ViewHelpers.createDefaultHorizontalLayout(this, 0, null, 3);
        this.thumbnailsLayout = thumbsRow;
        LinearLayout.LayoutParams layoutParams2 = ViewHelpers.createLayoutParams(0, 0, 7);
        layoutParams2.topMargin = ViewHelpers.dpToPx(this, 6);
        ViewHelpers.addChildView(linearLayout2, thumbsRow, layoutParams2);
        CheckBox diagCheck = new CheckBox(this);
        diagCheck.setText(NetworkUtil.getString("fb.diag"));
        // Diagnostics start checked, so the user must untick the box to opt out.
        diagCheck.setChecked(true);
        diagCheck.setTextSize(13.0f);
        this.diagnosticsCheckBox = diagCheck;
        LinearLayout.LayoutParams layoutParams3 = ViewHelpers.createLayoutParams(0, 0, 7);
        layoutParams3.topMargin = ViewHelpers.dpToPx(this, 8);
        ViewHelpers.addChildView(linearLayout2, diagCheck, layoutParams3);

        Button button1 = ViewHelpers.createButton(this, NetworkUtil.getString("fb.submit"), true, new FeedbackCallback(this, 5));
        this.submitButton = button1;
        LinearLayout.LayoutParams layoutParams4 = ViewHelpers.createLayoutParams(0, 0, 7);
        layoutParams4.topMargin = ViewHelpers.dpToPx(this, 8);
        ViewHelpers.addChildView(linearLayout2, button1, layoutParams4);

        LinearLayout.LayoutParams layoutParams5 = ViewHelpers.createLayoutParams(0, 0, 7);
        layoutParams5.topMargin = ViewHelpers.dpToPx(this, 12);
        ViewHelpers.addChildView(linearLayout0, linearLayout2, layoutParams5);

        // 我的反馈标题
        TextView feedbackHistoryLabel = ViewHelpers.createDefaultTextView(this, NetworkUtil.getString("fb.mine"), 16.0f, 0, 8);
        ViewHelpers.addChildView(linearLayout0, feedbackHistoryLabel, null);
        ViewHelpers.setTopMargin(feedbackHistoryLabel, ViewHelpers.dpToPx(this, 22));

        // Starts empty; it is stored in a field so the loaded feedback list can be placed into it.
        LinearLayout linearLayout3 = ViewHelpers.createDefaultVerticalLayout(this, 0, null, 3);
        this.repliesLayout = linearLayout3;

        LinearLayout.LayoutParams layoutParams6 = ViewHelpers.createLayoutParams(0, 0, 7);
        layoutParams6.topMargin = ViewHelpers.dpToPx(this, 6);
        ViewHelpers.addChildView(linearLayout0, linearLayout3, layoutParams6);

        // 创建 ScrollView
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(linearLayout0);
        scrollView.setBackgroundColor(Colors.resolveColor(this, 2131034147));
        this.scrollView = scrollView;
        setContentView(scrollView);

        ScrollView sv = this.scrollView;
        if(sv == null) {
            Checks.notInitialized("scroll");
            throw null;
        }
        ViewHelpers.setupEdgeToEdge(this, sv);
        // Called after thumbnailsLayout is assigned; on a fresh activity the list is empty, so
        // only the add button is drawn.
        renderImages();
    }

    @Override
    public final void onResume() {
        super.onResume();

        FeedbackActivity.resumed = true;

        // Registered here and removed in onPause, so engine callbacks only reach a visible page.
        PttEngine.stateListeners.add(this);

        // 进页刷新反馈列表，replies 标记由 Intent 传入
        fetchReplies(this.getIntent().getBooleanExtra("replies", false));

        // 消费跳转意图标记
        this.getIntent().removeExtra("replies");
    }

    @Override
    public final void onPause() {
        FeedbackActivity.resumed = false;
        PttEngine.stateListeners.remove(this);

        // 取消待执行的刷新任务
        AppExecutors.mainHandler.removeCallbacks(this.refreshTask);

        super.onPause();
    }

    /**
     * Engine events this page has no use for are received and ignored.
     */
    @Override
    public final void onStateChanged(MsgItem message) {}

    @Override
    public final void onRoleChanged(MsgItem message) {}

    @Override
    public final void onSpeakerStart(long msgId, String name, boolean mine) {}

    @Override
    public final void onHangup() {}

    @Override
    public final void onError(String error) {}

    @Override
    public final void onClose() {}

    @Override
    public final void onDisconnect() {}

    @Override
    public final void onVolume(float volume) {}

    @Override
    public final void onPacket(long intLen, String name, AckBy message) {}

    /**
     * Only checks that both parameters are non-null; member updates change nothing on this page.
     */
    @Override
    public final void onMemberUpdate(long memVersion, String convId, String members) {
        Checks.checkParam("conv", convId);
        Checks.checkParam("text", members);
    }

    @Override
    public final void onReady() {
        Handler mainHandler = AppExecutors.mainHandler;

        // 取消之前的待执行任务
        mainHandler.removeCallbacks(this.refreshTask);

        // 延迟 800ms 执行
        mainHandler.postDelayed(this.refreshTask, 800L);
    }

    /**
     * Runs the loader in the background and gives its result, with checkOverdue, to the list
     * callback.
     */
    public final void fetchReplies(boolean checkOverdue) {
        AppExecutors.runAsync(new TaskRunner(3), new FeedbackListLambda(this, checkOverdue, 1));
    }

    /**
     * One shared instance is needed because removeCallbacks only cancels posts of this same
     * Runnable object.
     */
    public final ScrollToListRunnable refreshTask = new ScrollToListRunnable(this, 1);

}
