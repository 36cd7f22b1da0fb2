/*
 * A one-argument callback that hands headset-test work back to the main thread by posting a
 * HeadsetTestTask2 with the same activity and list. Kind 0 ignores its argument and posts step 0.
 * Any other kind expects a non-null PendingTask and posts step 2, which passes the mic result to
 * the activity. Both paths return k1.g.a.
 */
package app.ui;

import app.intrinsics.Checks;

import java.util.List;

import kotlin.jvm.functions.Function1;

import xin.ymgymg.ptt.HeadsetTestActivity;

public final class HeadsetTestCallback implements Function1 {
    public final int kind;
    public final HeadsetTestActivity activity;
    public final List items;

    public HeadsetTestCallback(HeadsetTestActivity headsetTestActivity, List list, int kind) {
        this.kind = kind;
        this.activity = headsetTestActivity;
        this.items = list;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        HeadsetTestActivity headsetTestActivity = this.activity;
        switch (kind) {
            case 0: {
                boolean resumed = HeadsetTestActivity.isResumed;
                AppExecutors.mainHandler.post(new HeadsetTestTask2(headsetTestActivity, this.items, 0));
                return k1.g.a;
            }
            default: {
                // The cast fails with ClassCastException for any argument that is not a
                // PendingTask, before the null check runs.
                PendingTask pendingTask = (PendingTask) value;
                boolean resumed = HeadsetTestActivity.isResumed;
                Checks.checkNotNullParameter("it", pendingTask);
                AppExecutors.mainHandler.post(new HeadsetTestTask2(headsetTestActivity, this.items, 2));
                return k1.g.a;
            }
        }
    }
}
