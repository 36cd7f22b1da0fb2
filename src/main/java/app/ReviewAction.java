/*
 * Only a constructor; the activity, samples, check result, script and kind go unchanged and in
 * order to VoiceSaveTask, which does the saving.
 */
package app;

import app.ui.VoiceSaveTask;
import app.ui.SpeechResult;
import org.json.JSONObject;
import xin.ymgymg.ptt.VoiceStudioActivity;

// The same merged action as VoiceSaveTask (saves a checked clip anyway).
public final class ReviewAction extends VoiceSaveTask {
    public ReviewAction(VoiceStudioActivity activity, short[] samples, SpeechResult check, JSONObject script, int kind) {
        super(activity, samples, check, script, kind);
    }
}
