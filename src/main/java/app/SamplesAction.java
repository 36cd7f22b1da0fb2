/*
 * Only a constructor, which hands activity, samples and kind unchanged to VoiceStudioTask;
 * VoiceStudioTask picks the action by kind.
 */
package app;

import app.ui.VoiceStudioTask;
import xin.ymgymg.ptt.VoiceStudioActivity;

// The same merged action as VoiceStudioTask (0 plays the take, 1 splits it into segments).
public final class SamplesAction extends VoiceStudioTask {
    public SamplesAction(VoiceStudioActivity activity, short[] samples, int kind) {
        super(activity, samples, kind);
    }
}
