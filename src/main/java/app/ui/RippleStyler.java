package app.ui;

import android.app.Activity;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Gives a tappable row the theme's ripple background (the resource the caller resolved). */
public final class RippleStyler implements Function1 {
    public final Activity activity;
    public final int background;

    public RippleStyler(Activity activity, int background) {
        this.activity = activity;
        this.background = background;
    }

    @Override
    public final Object invoke(Object view) {
        ((View) view).setBackgroundResource(this.background);
        return Unit.INSTANCE;
    }
}
