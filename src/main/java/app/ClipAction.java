/*
 * Only forwards its constructor arguments (activity, clip id and kind) to VoiceStudioTask2 in the
 * same order.
 */
package app;

import app.ui.VoiceStudioTask2;
import xin.ymgymg.ptt.VoiceStudioActivity;

// The same merged action as VoiceStudioTask2 (0 undo, 1 listen, 2 delete a clip), under the name VoiceStudioActivity uses.
public final class ClipAction extends VoiceStudioTask2 {
    public ClipAction(VoiceStudioActivity activity, long id, int kind) {
        super(activity, id, kind);
    }
}
