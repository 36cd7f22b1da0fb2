/*
 * Acts on one TextView, chosen by kind: 0 replaces its text with the "img.expired" template, and
 * any other kind hides it.
 */
package app.ui;

import android.widget.TextView;

import app.functional.Action;
import app.net.http.NetworkUtil;

public final class ViewUpdateTask implements Action {
    public final int kind;
    public final TextView view;

    public ViewUpdateTask(TextView textView, int kind) {
        this.kind = kind;
        this.view = textView;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.view.setText(NetworkUtil.formatTemplate("img.expired"));
                return k1.g.a;
            default:
                // 8 is View.GONE, so the view also stops taking layout space.
                this.view.setVisibility(8);
                return k1.g.a;
        }
    }
}
