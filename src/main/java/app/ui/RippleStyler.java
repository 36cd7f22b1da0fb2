/*
 * Used as a view initialiser: invoke sets the given background and makes this object the click
 * listener. A tap on that view then launches CallContactsActivity from the stored activity.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import xin.ymgymg.ptt.CallContactsActivity;

/** Gives the settings' call entry the theme's ripple (the resource the caller resolved); a tap opens the call contacts. */
public final class RippleStyler implements Function1, View.OnClickListener {
    public final Activity activity;
    public final int background;

    public RippleStyler(Activity activity, int background) {
        this.activity = activity;
        this.background = background;
    }

    @Override
    public final Object invoke(Object view) {
        ((View) view).setBackgroundResource(this.background);
        ((View) view).setOnClickListener(this);
        return Unit.INSTANCE;
    }

    @Override
    public final void onClick(View view) {
        // An explicit intent to a class in the app, with no extras.
        this.activity.startActivity(new Intent(this.activity, CallContactsActivity.class));
    }
}
