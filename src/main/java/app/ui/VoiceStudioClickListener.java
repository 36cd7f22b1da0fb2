/*
 * Mode 0 moves to the next sentence only when no recorder exists, and mode 1 toggles recording.
 * Other modes show the loading text, then start TaskRunner(16) through AppExecutors.runAsync, with
 * VoiceStudioCallback2 in mode 12 receiving its result.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.VoiceStudioActivity;

// Click handlers of the voice studio screen, chosen by mode.
public final class VoiceStudioClickListener implements View.OnClickListener {
    public final int mode;
    public final VoiceStudioActivity activity;

    public VoiceStudioClickListener(VoiceStudioActivity voiceStudioActivity, int mode) {
        this.mode = mode;
        this.activity = voiceStudioActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        VoiceStudioActivity voiceStudioActivity = this.activity;
        switch (this.mode) {
            case 0:
                // While recording, a skip click does nothing; otherwise the pending stopRunnable
                // is cancelled first so it does not run after the switch.
                if (voiceStudioActivity.recorder == null) {
                    AppExecutors.mainHandler.removeCallbacks(voiceStudioActivity.stopRunnable);
                    JSONObject script = voiceStudioActivity.nextScript;
                    if (script != null) {
                        // The id of the script held in nextScript goes into usedIds before the
                        // next sentence is shown; with no script, nothing is recorded.
                        voiceStudioActivity.usedIds.add(script.optString("id"));
                    }
                    VoiceStudioActivity.showResult(voiceStudioActivity, null, null, null, null, 0L, 126);
                    voiceStudioActivity.showNextSentence();
                    return;
                }
                return;
            case 1:
                voiceStudioActivity.toggleRecording();
                return;
            default:
                TextView textView = voiceStudioActivity.status;
                // The status text is set before the background work starts, so it shows while
                // loading.
                textView.setText(NetworkUtil.formatTemplate("studio.loading"));
                AppExecutors.runAsync(new TaskRunner(16), new VoiceStudioCallback2(voiceStudioActivity, 12));
                return;
        }
    }
}
