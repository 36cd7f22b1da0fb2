/*
 * One callback class serves two requests, and the constructor that built it decides which. The
 * (id, name) form leaves remark false, and the (remark, id) form sets it. invoke then either
 * passes the result on to a fresh ActionCallback of kind 1 or reloads the conversations.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import xin.ymgymg.ptt.MainActivity;

/**
 * Result of an action on another user. A friend request (user id, then name) is answered as an
 * add by code is (ActionCallback 1: added, request sent, or waiting for the device's owner); a
 * remark (text, then user id) reloads the conversations, which carry the remarks.
 */
public final class UserActionCallback implements Function1 {
    public final MainActivity activity;
    public final long userId;
    public final String text;
    public final boolean remark;

    public UserActionCallback(MainActivity activity, long userId, String name) {
        this.activity = activity;
        this.userId = userId;
        this.text = name;
        this.remark = false;
    }

    public UserActionCallback(MainActivity activity, String remark, long userId) {
        this.activity = activity;
        this.userId = userId;
        this.text = remark;
        this.remark = true;
    }

    @Override
    public final Object invoke(Object result) {
        if (!this.remark) {
            return new ActionCallback(this.activity, 1).invoke(result);
        }
        // The screen may have closed while the request ran, so the reload runs only while it is
        // alive. The result is not read on this path, so any outcome reloads.
        if (ViewUtils.isActivityAlive(this.activity)) {
            this.activity.refreshConversations();
        }
        return Unit.INSTANCE;
    }
}
