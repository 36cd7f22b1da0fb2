/*
 * The cast requires target to be a BoardActivity; any other target throws ClassCastException on
 * the click. Every click reloads that activity's webView.
 */
package handlers;

import android.view.View;

import xin.ymgymg.ptt.BoardActivity;

/** Kind 7: a tap on the board's offline notice loads the board again (the notice hides once it loads). */
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final View view) {
        ((BoardActivity) this.target).webView.reload();
    }
}
