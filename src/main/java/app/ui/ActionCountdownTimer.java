/*
 * Drives a countdown that rewrites an activity's text on each tick and then restores or reveals
 * controls at the end. The mode field is fixed by whichever constructor ran, and both callbacks
 * switch on it and cast host back to that constructor's activity type. Mode 0 ticks every second
 * for 60 seconds on the login send button. Mode 1 ticks every 250 ms for a span the caller
 * chooses, on the ad countdown view.
 */
package app.ui;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.LoginActivity;
import xin.ymgymg.ptt.TestAdActivity;

/**
 * Mode 0 counts down the login code resend cooldown, mode 1 the test ad playback.
 */
public final class ActionCountdownTimer extends CountDownTimer {
    public final int mode;
    /**
     * Holds the activity passed to the constructor. The callbacks cast it by mode, so mode and
     * host must stay paired exactly as the constructors set them.
     */
    public final e.g host;

    public ActionCountdownTimer(LoginActivity activity) {
        super(60000L, 1000L);
        this.mode = 0;
        this.host = activity;
    }

    public ActionCountdownTimer(TestAdActivity activity, long millisInFuture) {
        super(millisInFuture, 250L);
        this.mode = 1;
        this.host = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        switch (this.mode) {
            case 0:
                TextView textView = ((LoginActivity) this.host).sendButton;
                // A null send button is not tolerated: this branch ends by throwing instead of
                // updating the text.
                if (textView == null) {
                    x1.e_2.h("sendBtn");
                    throw null;
                }
                // Integer division truncates, so 59,999 ms left shows 59 and 800 ms shows 0.
                textView.setText(NetworkUtil.formatTemplate("login.seconds", new k1.a_2("n", Long.valueOf(millisUntilFinished / 1000))));
                return;
            default:
                TestAdActivity testAdActivity = (TestAdActivity) this.host;
                TextView textView2 = testAdActivity.countdownView;
                if (textView2 != null) {
                    // Adding 999 rounds up, so 4,001 ms shows 5 and 250 ms shows 1. Any positive
                    // remainder displays at least 1.
                    textView2.setText(NetworkUtil.formatTemplate("ads.seconds_left", new k1.a_2("n", Long.valueOf((millisUntilFinished + 999) / 1000))));
                    return;
                } else {
                    x1.e_2.h("count");
                    throw null;
                }
        }
    }

    @Override
    public final void onFinish() {
        switch (this.mode) {
            case 0:
                LoginActivity loginActivity = (LoginActivity) this.host;
                TextView textView = loginActivity.sendButton;
                if (textView == null) {
                    x1.e_2.h("sendBtn");
                    throw null;
                }
                // Resets the label to the send text and enables the button, so a new code can be
                // requested once the 60 seconds are over.
                textView.setText(NetworkUtil.formatTemplate("login.send_code"));
                TextView textView2 = loginActivity.sendButton;
                if (textView2 != null) {
                    textView2.setEnabled(true);
                    return;
                } else {
                    x1.e_2.h("sendBtn");
                    throw null;
                }
            default:
                TestAdActivity testAdActivity = (TestAdActivity) this.host;
                // The flag is set before any view is touched, so it is already true even if a null
                // view below makes this branch throw.
                testAdActivity.claimReady = true;
                TextView textView3 = testAdActivity.countdownView;
                if (textView3 == null) {
                    x1.e_2.h("count");
                    throw null;
                }
                textView3.setText(NetworkUtil.formatTemplate("ads.watched"));
                View view = testAdActivity.claimButton;
                if (view != null) {
                    // 0 is View.VISIBLE, so the claim button appears only after the playback time
                    // has fully elapsed.
                    view.setVisibility(0);
                    Log.i("PTT", "ad: test video watched");
                    return;
                } else {
                    x1.e_2.h("claim");
                    throw null;
                }
        }
    }
}
