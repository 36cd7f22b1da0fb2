/*
 * Runs the steps of the headset microphone test as Runnables on the main handler. Step 0 clears
 * HeadsetAudio.headsetTestActive, runs a ThunkCallable on the main thread, shows the mic-playing
 * text and schedules step 1 after 900 ms. Step 1 submits a PendingTask whose callback,
 * HeadsetTestCallback kind 1, posts step 2. Step 2 passes whether the list is non-empty to
 * onMicResult. Steps 0 and 2 skip their UI work once the activity is no longer alive.
 */
package app.ui;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import app.intrinsics.Checks;
import app.net.http.NetworkUtil;

import java.util.Collection;
import java.util.List;

import xin.ymgymg.ptt.HeadsetTestActivity;

public final class HeadsetTestTask2 implements Runnable {
    public final int kind;
    public final HeadsetTestActivity activity;
    public final List items;

    public HeadsetTestTask2(HeadsetTestActivity headsetTestActivity, List list, int kind) {
        this.kind = kind;
        this.activity = headsetTestActivity;
        this.items = list;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        List list = this.items;
        HeadsetTestActivity headsetTestActivity = this.activity;
        switch (kind) {
            case 0: {
                boolean resumed = HeadsetTestActivity.isResumed;
                HeadsetAudio.headsetTestActive = false;
                Context applicationContext = headsetTestActivity.getApplicationContext();
                ThunkCallable thunkCallable = new ThunkCallable(8, applicationContext);
                // Calls the callable directly when already on the main looper, and otherwise posts
                // it to the main handler wrapped in TaskRunner2.
                if (Checks.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                    thunkCallable.call();
                } else {
                    AppExecutors.mainHandler.post(new TaskRunner2(0, thunkCallable));
                }
                if (ViewHelpers.isActivityAlive(headsetTestActivity)) {
                    TextView textView = headsetTestActivity.micResult;
                    // micResult must be bound by the activity before this step runs; a null view
                    // ends in an exception.
                    if (textView == null) {
                        Checks.throwUninitialized("micResult");
                        throw null;
                    }
                    textView.setText(NetworkUtil.formatTemplate("hs.mic_playing"));
                    // The same list is passed on, so steps 1 and 2 work on one shared list.
                    AppExecutors.mainHandler.postDelayed(new HeadsetTestTask2(headsetTestActivity, list, 1), 900L);
                    return;
                }
                return;
            }
            case 1: {
                boolean resumed = HeadsetTestActivity.isResumed;
                // The list goes both to the supplier and to the callback, which later posts step 2
                // with it.
                new PendingTask(0L, new HeadsetTestCallback(headsetTestActivity, list, 1)).submit(new ListSupplier(list, 1));
                return;
            }
            default: {
                boolean resumed = HeadsetTestActivity.isResumed;
                HeadsetTestActivity headsetTestActivity2 = this.activity;
                if (ViewHelpers.isActivityAlive(headsetTestActivity2)) {
                    Collection collection = this.items;
                    Checks.checkNotNull(collection);
                    // An empty list reports false, and any item at all reports true.
                    headsetTestActivity2.onMicResult(!collection.isEmpty());
                    return;
                }
                return;
            }
        }
    }
}
