/*
 * Drives hold-to-talk from raw touch events on the target DevActivity. ACTION_DOWN creates and
 * starts a PttRecorder and stores it in activity.recorder, and that field also serves as the busy
 * flag. UP and CANCEL both go to stopListening, with true only on UP. Every event returns true, so
 * the view keeps receiving the gesture until it ends.
 */
package app.input;

import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import app.net.http.NetworkUtil;
import app.ui.ActionHandler2;
import app.ui.DevScreenAction;
import app.ui.PttRecorder;
import xin.ymgymg.ptt.DevActivity;

/**
 * The dev screen's hold-to-talk microphone (kind 1): pressing starts recording into micChunks,
 * lifting the finger stops and transcribes it, a cancelled touch stops without transcribing.
 */
public final class MicTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public MicTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        DevActivity activity = (DevActivity) this.target;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A recorder that is already present means recording is under way, so this press
                // is consumed without starting a second one.
                if (activity.recorder != null) {
                    return true;
                }
                if (activity.checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(activity, NetworkUtil.formatTemplate("loop.no_perm"), Toast.LENGTH_SHORT).show();
                    return true;
                }
                // The list is cleared under its own lock before the new recorder starts, which
                // keeps frames from an earlier take out of this one.
                synchronized (activity.micChunks) {
                    activity.micChunks.clear();
                }
                // The 16 kHz frames reach DevScreenAction 4, which keeps them in micChunks.
                PttRecorder recorder = new PttRecorder(new ActionHandler2(9), new ActionHandler2(10), new ActionHandler2(11), 0,
                        new DevScreenAction(activity, 4), 0);
                // The field is set before starting. If startRecording returns false, the field
                // goes back to null, because a leftover recorder would make every later press
                // return early at the check above.
                activity.recorder = recorder;
                if (!recorder.startRecording()) {
                    activity.recorder = null;
                    Toast.makeText(activity, NetworkUtil.formatTemplate("ptt.mic_fail"), Toast.LENGTH_SHORT).show();
                    return true;
                }
                activity.micBtn.setText("\u23fa");
                return true;
            case MotionEvent.ACTION_UP:
                activity.stopListening(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                activity.stopListening(false);
                return true;
            default:
                return true;
        }
    }
}
