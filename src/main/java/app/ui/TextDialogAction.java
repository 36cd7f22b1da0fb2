/*
 * Runs one of two actions on a message's text for MainActivity, chosen by which constructor was
 * used. Mode 0, from the (activity, item, text) order, copies the text, first passing it through
 * AudioUtil.transform when the item's shouldAutoReply is true. Mode 1, from the (activity, text,
 * item) order, shows the text in a scrollable, selectable dialog with Copy all and Close buttons.
 * When shouldAutoReply is true, that dialog also attaches a custom selection menu and tells the
 * copy button about it.
 */
package app.ui;

import android.widget.ScrollView;
import android.widget.TextView;

import app.net.http.AudioUtil;
import app.net.http.NetworkUtil;

import xin.ymgymg.ptt.MainActivity;

public final class TextDialogAction implements app.functional.Action {
    public final int mode;
    public final MainActivity activity;
    public final MsgItem settings;
    public final String text;

    public TextDialogAction(MainActivity mainActivity, MsgItem msgItem, String str) {
        // The argument order alone sets the mode, so swapping the MsgItem and String arguments
        // changes the behavior.
        this.mode = 0;
        this.activity = mainActivity;
        this.settings = msgItem;
        this.text = str;
    }

    public TextDialogAction(MainActivity mainActivity, String str, MsgItem msgItem) {
        this.mode = 1;
        this.activity = mainActivity;
        this.text = str;
        this.settings = msgItem;
    }

    @Override
    public final Object a() {
        k1.g um = k1.g.a;
        switch (this.mode) {
            case 0:
                MainActivity owner = this.activity;
                MsgItem session = this.settings;
                String text = this.text;
                int ignored = MainActivity.MODE;
                if (session.shouldAutoReply()) {
                    text = AudioUtil.transform(text);
                }
                owner.copyMessage(text);
                return um;
            default:
                MainActivity host = this.activity;
                String body = this.text;
                int ignoredMode = MainActivity.MODE;
                boolean autoReply = this.settings.shouldAutoReply();
                TextView textView = new TextView(host);
                textView.setText(body);
                textView.setTextSize(18.0f);
                textView.setTextColor(x.b_2.a(host, 2131034211));
                // The 1.15 multiplier adds 15% to the line height for long text.
                textView.setLineSpacing(0.0f, 1.15f);
                textView.setTextIsSelectable(true);
                textView.setPadding(ViewUtils.dpToPx(host, 20), ViewUtils.dpToPx(host, 12), ViewUtils.dpToPx(host, 20), ViewUtils.dpToPx(host, 8));
                if (autoReply) {
                    // The custom selection callback replaces the standard action mode only when
                    // shouldAutoReply is true; otherwise the platform's default menu stays.
                    textView.setCustomSelectionActionModeCallback(new SelectionActionCallback(textView, host, body));
                }
                ScrollView scrollView = new ScrollView(host);
                scrollView.addView(textView);
                E.k_2 builder = new E.k_2(host);
                String title = NetworkUtil.translate("msg.select_hint");
                e.b_2 params = (e.b_2) builder.c;
                params.d = title;
                params.s = scrollView;
                // autoReply is passed on so that Copy all can treat the text the same way the
                // selection menu does.
                builder.l(NetworkUtil.translate("msg.copy_all"), new CopyAllClickListener(body, host, autoReply));
                // Close has no listener, so it only dismisses the dialog.
                builder.j(NetworkUtil.translate("dlg.close"), null);
                builder.m();
                return um;
        }
    }
}
