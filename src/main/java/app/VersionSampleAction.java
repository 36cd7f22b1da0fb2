/*
 * Only a constructor, which passes activity, version, sample index and kind unchanged to
 * UploadTask.
 */
package app;

import app.ui.UploadTask;
import xin.ymgymg.ptt.VoiceStudioActivity;

// The same merged action as UploadTask (1 plays one sample of a voice version).
public final class VersionSampleAction extends UploadTask {
    public VersionSampleAction(VoiceStudioActivity activity, Object version, int index, int kind) {
        super(activity, version, index, kind);
    }
}
