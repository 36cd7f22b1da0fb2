/*
 * Shows a full-screen launch splash laid out like a mobile ad, built entirely in code: a dark ad
 * area with title, body and a top-left tag fills the upper part, and a bottom bar holds the logo
 * and app name, a themed close button and a countdown label. onCreate builds the views, then
 * starts a SplashCountdownTimer over AdConfig.splashSeconds that drives the label. closeSplash
 * finishes with a fade and ignores calls once the activity is finishing; onDestroy cancels the
 * timer so it cannot tick against a destroyed screen.
 */
package xin.ymgymg.ptt;

import static app.ui.ViewUtils.addChildView;
import static app.ui.ViewUtils.createDefaultHorizontalLayout;
import static app.ui.ViewUtils.createDefaultTextView;
import static app.ui.ViewUtils.createDefaultVerticalLayout;
import static app.ui.ViewUtils.createLayoutParams;
import static app.ui.ViewUtils.createRoundedDrawable;
import static app.ui.ViewUtils.dpToPx;
import static app.ui.ViewUtils.setTopMargin;
import static app.ui.ViewUtils.setupEdgeToEdge;

import app.listener.CloseListener;

import app.net.http.NetworkUtil;

import app.ui.AdConfig;
import app.ui.CallbackHolder;
import app.ui.LanguageManager;
import app.ui.SplashCountdownTimer;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import e.g;

import app.broadcast.b_2;

/**
 * Launch screen styled like a simple mobile splash ad, with a close button and a countdown.
 */
public final class SplashAdActivity extends g {

    public static final int NO_FLAGS = 0;

    public CountDownTimer countdownTimer;

    /**
     * The isFinishing guard makes any call after the first return at once, so the close log and
     * finish happen once even if several paths ask to close.
     */
    public final void closeSplash(String reason) {
        if (isFinishing()) return;
        Log.i("PTT", "ad: splash closed (" + reason + ")");
        finish();
        // Enter animation 0 and a fade-out for the splash.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.applyLayoutDirection(this);
        LinearLayout root = createDefaultVerticalLayout(this, 0, null, 3);
        root.setBackgroundColor(Color.WHITE);

        // The ad area is added to root with createLayoutParams(0, 0, 1); the bottom bar is added
        // with null params.
        FrameLayout adArea = new FrameLayout(this);
        adArea.setBackgroundColor(Color.parseColor("#1F2937"));
        LinearLayout adText = createDefaultVerticalLayout(this, 24, null, 2);
        adText.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView adTitle = createDefaultTextView(this,
                NetworkUtil.formatTemplate("ads.splash_title"), 26f, 0, 8);
        adTitle.setTextColor(Color.WHITE);
        adTitle.setGravity(Gravity.CENTER);
        addChildView(adText, adTitle, null);

        TextView adBody = createDefaultTextView(this,
                NetworkUtil.formatTemplate("ads.splash_test"), 15f, 0, 12);
        adBody.setTextColor(Color.parseColor("#C8D0D9"));
        adBody.setGravity(Gravity.CENTER);
        addChildView(adText, adBody, null);
        // The top margin is set after the body has been added to its parent.
        setTopMargin(adBody, dpToPx(this, 12));
        adArea.addView(adText, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView adTag = createDefaultTextView(this, NetworkUtil.formatTemplate("ads.tag"), 12f, 0, 12);
        adTag.setTextColor(Color.WHITE);
        adTag.setBackground(createRoundedDrawable(this, 0, 5, Color.parseColor("#CBD5E1")));
        adTag.setPadding(dpToPx(this, 6), dpToPx(this, 1), dpToPx(this, 6), dpToPx(this, 1));
        // The tag is placed at top-start of the ad area, 16 dp in from the top and leading edges,
        // so in right-to-left layouts it moves to the right corner.
        FrameLayout.LayoutParams tagParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        tagParams.setMargins(dpToPx(this, 16), dpToPx(this, 16), 0, 0);
        adArea.addView(adTag, tagParams);
        addChildView(root, adArea, createLayoutParams(0, 0, 1));

        LinearLayout bottom = createDefaultVerticalLayout(this, 16, null, 2);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout brand = createDefaultHorizontalLayout(this, 0, null, 3);
        brand.setGravity(Gravity.CENTER);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.ic_logo);
        addChildView(brand, logo, new LinearLayout.LayoutParams(dpToPx(this, 32), dpToPx(this, 32)));
        TextView appName = createDefaultTextView(this, NetworkUtil.formatTemplate("app.name"), 18f, 0, 8);
        LinearLayout.LayoutParams nameParams = createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 6);
        nameParams.leftMargin = dpToPx(this, 8);
        addChildView(brand, appName, nameParams);
        addChildView(bottom, brand, createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 6));

        TextView adClose = createDefaultTextView(this,
                "\u2715 " + NetworkUtil.formatTemplate("ads.splash_close"), 19f, 0, 8);
        adClose.setGravity(Gravity.CENTER);
        adClose.setTextColor(Color.WHITE);
        // The button fill uses the theme color resource; the rounded shape uses radius argument
        // 16.
        adClose.setBackground(createRoundedDrawable(this, b_2.a(this, R.color.m_3_theme_color),
                16, null));
        adClose.setMinHeight(dpToPx(this, 58));
        // Close taps go to CloseListener with index 10 and this activity.
        adClose.setOnClickListener(new CloseListener(10, this));
        LinearLayout.LayoutParams closeParams = createLayoutParams(0, 0, 7);
        closeParams.topMargin = dpToPx(this, 12);
        addChildView(bottom, adClose, closeParams);

        // The label starts empty; the countdown timer fills it in.
        TextView countdownLabel = createDefaultTextView(this, "", 13f, 2131034868, 4);
        countdownLabel.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams countdownParams = createLayoutParams(0, 0, 7);
        countdownParams.topMargin = dpToPx(this, 8);
        addChildView(bottom, countdownLabel, countdownParams);
        addChildView(root, bottom, null);

        setContentView(root);
        // Edge-to-edge setup runs after setContentView, on the same root view.
        setupEdgeToEdge(this, root);
        Log.i("PTT", "ad: splash shown");
        // The long multiplier keeps the product in long arithmetic, so large second counts cannot
        // overflow int; for example, 5 seconds gives 5000 ms.
        long durationMs = AdConfig.splashSeconds * 1000L;
        countdownTimer = new SplashCountdownTimer(countdownLabel, this, durationMs).start();

        s().a(this, new CallbackHolder(this, 1));
    }

    @Override
    public final void onDestroy() {
        // The timer may still be running when the activity is destroyed early.
        if (countdownTimer != null) countdownTimer.cancel();
        super.onDestroy();
    }
}
