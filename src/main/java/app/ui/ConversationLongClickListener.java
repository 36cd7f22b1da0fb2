/*
 * On a long press of a conversation row, asks MainActivity to show that contact's menu. It returns
 * true, which tells Android the long click was consumed.
 */
package app.ui;

import android.view.View;

import xin.ymgymg.ptt.MainActivity;

public final class ConversationLongClickListener implements View.OnLongClickListener {
    public final int mode;
    public final Contact item;
    public final MainActivity activity;

    public ConversationLongClickListener(MainActivity activity, Contact item, int mode) {
        this.mode = mode;
        this.item = item;
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        activity.showConversationMenu(item);
        return true;
    }
}
