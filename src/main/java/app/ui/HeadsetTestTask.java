/*
 * Runnable for the headset test screen. Kind 0 starts a test recording from the microphone. If the
 * recorder fails to start, it reports failure right away. Otherwise it schedules a task that
 * receives the recorder three seconds later. Any other kind ends a hold test that is still pending
 * by reporting that no hold was detected.
 */
package app.ui;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.net.http.NetworkUtil;
import app.tasks.TaskRunner;
import xin.ymgymg.ptt.HeadsetTestActivity;

/**
 * 耳机测试页的任务：kind 0 做一次麦克风试录；其他 kind 结束还在等待的按键测试。
 */
public final class HeadsetTestTask implements Runnable {
    public final int kind;
    public final HeadsetTestActivity activity;

    public HeadsetTestTask(HeadsetTestActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override public final void run() {
        switch (this.kind) {
            case 0: {
                HeadsetTestActivity activity = this.activity;
                // Everything, including the recorder, is skipped when the activity is no longer
                // alive.
                if (ViewUtils.isActivityAlive(activity)) {
                    TextView micResult = activity.micResult;
                    micResult.setText(NetworkUtil.formatTemplate("hs.mic_recording"));
                    // 录音回调与主线程都会碰这个列表
                    List peaks = Collections.synchronizedList(new ArrayList<>());
                    // The same peaks list goes to both the packet handler and the test callback,
                    // which is why it is synchronized.
                    PttRecorder recorder = new PttRecorder(
                            new PacketHandler(peaks, 3),
                            new ActionHandler2(29),
                            new HeadsetTestCallback(activity, peaks, 0),
                            40, null, 112);
                    // When startRecording returns false, nothing is scheduled for later.
                    if (!recorder.startRecording()) {
                        // The test-active flag is cleared before the result is reported.
                        HeadsetAudio.headsetTestActive = false;
                        Context appContext = activity.getApplicationContext();
                        // The task is built with the application context, not the activity.
                        ThunkCallable task = new ThunkCallable(8, appContext);
                        // 已在主线程就直接执行，否则投递到主线程
                        if (Objects.equals(Looper.myLooper(), Looper.getMainLooper())) {
                            task.call();
                        } else {
                            AppExecutors.mainHandler.post(new TaskRunner2(0, task));
                        }
                        // onMicResult(false) is called directly from whatever thread this runs on.
                        activity.onMicResult(false);
                    } else {
                        // On success, the recorder is passed to a task posted to the main handler
                        // to run after 3000 ms.
                        AppExecutors.mainHandler.postDelayed(new TaskRunner(15, recorder), 3000L);
                    }
                }
                return;
            }
            default: {
                HeadsetTestActivity activity = this.activity;
                // Clearing holdPending before reporting means a second run reports nothing more.
                if (activity.holdPending) {
                    activity.holdPending = false;
                    activity.showHoldResult(NetworkUtil.formatTemplate("hs.hold_none"), Boolean.FALSE);
                }
                return;
            }
        }
    }
}
