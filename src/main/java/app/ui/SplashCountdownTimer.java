package app.ui;

import android.os.CountDownTimer;
import android.widget.TextView;

import app.net.http.NetworkUtil;

import xin.ymgymg.ptt.SplashAdActivity;

/**
 * Countdown timer for the splash ad auto-close.
 *
 * <p>Ticks every 250 ms; each tick shows the remaining seconds
 * ("ads.splash_auto" text with the count). When the timer expires, the
 * splash is closed with reason "timeout".
 */
public final class SplashCountdownTimer extends CountDownTimer {

    /** TextView showing the remaining seconds. */
    public final TextView countdownView;
    /** The splash screen to close when the time is up. */
    public final SplashAdActivity activity;

    public SplashCountdownTimer(TextView textView, SplashAdActivity splashAdActivity, long j) {
        // A 250 ms interval gives several ticks per second, so the shown count changes close to
        // each whole second.
        super(j, 250L);
        this.countdownView = textView; this.activity = splashAdActivity;
    }

    @Override
    public final void onFinish() {
//            { Countdown finished: close splash as timeout }
        activity.closeSplash("timeout");
    }

    @Override
    public final void onTick(long j) {
//            { Each tick: update the countdown text, rounding the seconds up }
        countdownView.setText(NetworkUtil.formatTemplate(
                "ads.splash_auto", new k1.a_2("n", ((j + 999) / 1000))));
    }
}
