/*
 * Shows a full-screen test reward ad: a dark screen with a test tag, a close button, a large
 * countdown text and a claim button that starts hidden. onCreate builds the views, keeps the claim
 * button and countdown text in fields, and starts an ActionCountdownTimer over
 * AdConfig.testSeconds. Close taps go through onCloseRequested, which claims the reward once
 * claimReady is set and otherwise asks for confirmation. claimReward disables the claim button and
 * hands an async settings lookup to a chain of CallbackRouters; onDestroy cancels the countdown.
 */
package xin.ymgymg.ptt;

import static app.ui.ViewUtils.addChildView;
import static app.ui.ViewUtils.createDefaultTextView;
import static app.ui.ViewUtils.createDefaultVerticalLayout;
import static app.ui.ViewUtils.createLayoutParams;
import static app.ui.ViewUtils.createRoundedDrawable;
import static app.ui.ViewUtils.dpToPx;
import static app.ui.ViewUtils.setTopMargin;
import static app.ui.ViewUtils.setupEdgeToEdge;

import E.k_2;

import app.net.http.NetworkUtil;

import app.ui.ActionCountdownTimer;
import app.ui.AdConfig;
import app.ui.AppExecutors;
import app.ui.CallbackHolder;
import app.ui.CallbackRouter;
import app.ui.IndexedListener;
import app.ui.LanguageManager;
import app.ui.MainActions;
import app.ui.SettingsValueSupplier;
import app.ui.TestAdClickListener;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import e.b_2;
import e.g;

import k1.a_2;

/** Full-screen test reward ad. */
public final class TestAdActivity extends g {

    /**
     * Static, so other code can reach the value without holding this activity.
     */
    public static MainActions claimRequest;

    public CountDownTimer countdownTimer;
    public TextView claimButton;
    public TextView countdownView;
    public boolean claimReady; // when set, closing claims the reward instead of asking first

    /**
     * Before the claim is ready, a dialog asks about closing early: the keep-watching choice has
     * no listener, and the close choice goes to IndexedListener(6, this).
     */
    public final void onCloseRequested() {
        if (claimReady) { claimReward(); return; }
        k_2 dialog = new k_2(this);
        ((b_2) dialog.c).f = NetworkUtil.formatTemplate("ads.close_early");
        dialog.l(NetworkUtil.formatTemplate("ads.keep_watching"), null);
        dialog.j(NetworkUtil.formatTemplate("dlg.close"), new IndexedListener(6, this));
        dialog.m();
    }

    /**
     * The button is disabled first, so further taps cannot start a second claim while the async
     * lookup runs.
     */
    public final void claimReward() {
        claimButton.setEnabled(false);
        boolean enabled = AdConfig.enabled;
        CallbackRouter router = new CallbackRouter(12, this);
        // SettingsValueSupplier(3) runs asynchronously, and its result goes to CallbackRouter(0)
        // wrapping CallbackRouter(12, this).
        AppExecutors.runAsync(new SettingsValueSupplier(3), new CallbackRouter(0, router));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.applyLayoutDirection(this);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.parseColor("#111418"));

        // Test tag pinned to the top-left corner of the ad screen.
        TextView tag = createDefaultTextView(this, NetworkUtil.formatTemplate("ads.test_tag"), 13f, 0, 8);
        tag.setTextColor(Color.WHITE);
        tag.setBackground(createRoundedDrawable(this, Color.parseColor("#3B4450"), 6, null));
        tag.setPadding(dpToPx(this, 8), dpToPx(this, 3), dpToPx(this, 8), dpToPx(this, 3));
        FrameLayout.LayoutParams tp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        tp.setMargins(dpToPx(this, 16), dpToPx(this, 16), 0, 0);
        root.addView(tag, tp);

        // Top-right close.
        TextView exit = createDefaultTextView(this,
                "\u2715 " + NetworkUtil.formatTemplate("dlg.close"), 15f, 0, 8);
        exit.setTextColor(Color.WHITE);
        exit.setBackground(createRoundedDrawable(this, Color.parseColor("#3B4450"), 18, null));
        exit.setPadding(dpToPx(this, 14), dpToPx(this, 8), dpToPx(this, 14), dpToPx(this, 8));
        // The close button and the claim button share TestAdClickListener, told apart by index 0
        // and 1.
        exit.setOnClickListener(new TestAdClickListener(this, 0));
        FrameLayout.LayoutParams ep = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        // Placed at top-end with 10 dp above and 12 dp to the end edge, opposite the tag.
        ep.setMargins(0, dpToPx(this, 10), dpToPx(this, 12), 0);
        root.addView(exit, ep);

        LinearLayout center = createDefaultVerticalLayout(this, 24, null, 2);
        center.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView body = createDefaultTextView(this, NetworkUtil.formatTemplate("ads.test_body"), 17f, 0, 12);
        body.setTextColor(Color.parseColor("#C8D0D9"));
        body.setGravity(Gravity.CENTER);
        addChildView(center, body, null);

        // Starts empty; it is stored in countdownView so code outside onCreate can update it.
        TextView seconds = createDefaultTextView(this, "", 40f, 0, 8);
        seconds.setTextColor(Color.WHITE);
        seconds.setGravity(Gravity.CENTER);
        countdownView = seconds;
        addChildView(center, seconds, null);

        setTopMargin(seconds, dpToPx(this, 28));

        TextView claim = createDefaultTextView(this,
                NetworkUtil.formatTemplate("ads.claim", new a_2[]{new a_2("days", AdConfig.rewardDays)}), 18f, 0, 8);
        claim.setTextColor(Color.WHITE);
        claim.setGravity(Gravity.CENTER);
        claim.setBackground(createRoundedDrawable(this, x.b_2.a(this, R.color.m_3_theme_color),
                14, null));
        claim.setPadding(dpToPx(this, 24), dpToPx(this, 16), dpToPx(this, 24), dpToPx(this, 16));
        // GONE takes the button out of the layout, so the countdown stays centered until the
        // button is shown.
        claim.setVisibility(android.view.View.GONE);
        claim.setOnClickListener(new TestAdClickListener(this, 1));
        claimButton = claim;
        LinearLayout.LayoutParams cp = createLayoutParams(0, 0, 7);
        cp.topMargin = dpToPx(this, 32);
        addChildView(center, claim, cp);

        root.addView(center, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        setContentView(root);
        setupEdgeToEdge(this, root);

        // Same long arithmetic as the splash countdown; for example, 15 seconds gives 15000 ms.
        long durationMs = AdConfig.testSeconds * 1000L;
        countdownTimer = new ActionCountdownTimer(this, durationMs).start();
        s().a(this, new CallbackHolder(this, 2));
    }

    @Override
    public final void onDestroy() {
        // Cancelling stops the timer from firing after the activity is destroyed.
        if (countdownTimer != null) countdownTimer.cancel();
        super.onDestroy();
    }
}
