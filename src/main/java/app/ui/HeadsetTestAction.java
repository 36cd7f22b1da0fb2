/*
 * Serves as the builder callback for each block of the headset test page and as the handler for
 * each of its buttons, chosen by kind. Block kinds style the LinearLayout they are given; button
 * kinds ignore the argument and act on the activity. The hold and mic tests keep their state in
 * the activity's fields (holdPending, holdTimeout, micTesting, micBtn), which this code sets and
 * the activity later reads.
 */
package app.ui;

import android.media.AudioAttributes;
import android.widget.LinearLayout;

import app.net.http.NetworkUtil;
import app.tasks.TaskRunner;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import xin.ymgymg.ptt.HeadsetTestActivity;

/**
 * The headset test page's blocks and buttons, by kind: 0 the page column, 1 a step card, 3 the
 * how-to card; 2 back, 4 play a test sound, 5 start the hold test, 6 start the mic test.
 */
public final class HeadsetTestAction implements Function1 {
    public final HeadsetTestActivity activity;
    public final int kind;

    public HeadsetTestAction(final HeadsetTestActivity activity, final int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke(final Object arg) {
        final HeadsetTestActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // The column takes the page's colour from the scroll view around it.
                break;
            case 1:
                ((LinearLayout) arg).setBackground(ViewUtils.createRoundedDrawable(activity, activity.getColor(2131034871), 12, activity.getColor(2131034212)));
                break;
            case 3:
                ((LinearLayout) arg).setBackground(ViewUtils.createRoundedDrawable(activity, activity.getColor(2131034140), 12, null));
                break;
            case 2:
                activity.finish();
                break;
            case 4: {
                // The tone plays as media, so it is heard wherever media goes now.
                final AudioAttributes attrs = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
                // The sound plays on the I/O pool, so the click handler returns at once.
                AppExecutors.ioExecutor.execute(new TaskRunner(14, attrs));
                break;
            }
            case 5:
                // The next key press is measured; without one within 10 s the test reports none.
                activity.holdPending = true;
                activity.showHoldResult(NetworkUtil.formatTemplate("hs.waiting"), null);
                // Any earlier timeout is removed first, so pressing twice leaves only one 10 s
                // timer, counted from the last press.
                AppExecutors.mainHandler.removeCallbacks(activity.holdTimeout);
                AppExecutors.mainHandler.postDelayed(activity.holdTimeout, 10000L);
                break;
            // Kind 6 and any kind not listed above land here.
            default: {
                // A press during a running mic test does nothing; micTesting and the disabled
                // button both keep a second test from starting.
                if (activity.micTesting) {
                    break;
                }
                activity.micTesting = true;
                activity.micBtn.setEnabled(false);
                // The headset mic is opened first; the 3 s recording then runs on it.
                HeadsetAudio.openHeadsetMic(activity, new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(final Boolean ok) {
                        if (ok) {
                            // On success the recording task runs directly inside the callback, on
                            // whichever thread delivers it.
                            new ThunkCallable(10, activity).call();
                        } else {
                            // A failed open is reported with false, posted to the main thread
                            // because the callback may arrive on another one.
                            AppExecutors.mainHandler.post(() -> activity.onMicResult(false));
                        }
                        return Unit.INSTANCE;
                    }
                });
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
