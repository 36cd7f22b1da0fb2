/*
 * On a click with kind 10, casts the target to SplashAdActivity and calls closeSplash with the
 * reason string, so for kind 10 the target must be that activity.
 */
package app.listener;

import android.view.View;

import xin.ymgymg.ptt.SplashAdActivity;

/**
 * Click listener of a screen's close control, picked by kind. Kind 10 is the splash ad's close
 * button: it closes the splash as the timer does, with "close" as the logged reason.
 */
public final class CloseListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public CloseListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 10) ((SplashAdActivity) target).closeSplash("close");
    }
}
