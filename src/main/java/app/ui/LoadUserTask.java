/*
 * When run, this action starts an ImageRefresher for the account, name, name view, adapter and
 * avatar view. It does this through AppExecutors.runAsync, pairs the refresher with a new
 * TaskRunner(9), and returns k1.g.a right away without waiting for either.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;

import app.holder.DialogHolder;
import xin.ymgymg.ptt.MainActivity;

public final class LoadUserTask implements app.functional.Action {
    public final MainActivity activity;
    public final DialogHolder account;
    public final String name;
    public final TextView nameView;
    public final BackgroundTask adapter;
    public final ImageView avatarView;

    public LoadUserTask(MainActivity mainActivity, DialogHolder dialogHolder, String name, TextView textView, BackgroundTask backgroundTask, ImageView imageView) {
        this.activity = mainActivity;
        this.account = dialogHolder;
        this.name = name;
        this.nameView = textView;
        this.adapter = backgroundTask;
        this.avatarView = imageView;
    }

    @Override
    public final Object a() {
        int initFlag = MainActivity.INIT_FLAG;
        ExecutorService executorService = AppExecutors.ioExecutor;
        // A fresh TaskRunner is built on every call and passed as runAsync's first argument. The
        // refresher, which carries every captured field, is the second.
        TaskRunner backgroundCall = new TaskRunner(9);
        DialogHolder dialogHolder = this.account;
        TextView textView = this.nameView;
        BackgroundTask backgroundTask = this.adapter;
        ImageView imageView = this.avatarView;
        AppExecutors.runAsync(backgroundCall, new ImageRefresher(this.activity, dialogHolder, this.name, textView, backgroundTask, imageView));
        return k1.g.a;
    }
}
