/*
 * Holds what one upload needs. When called, it hands the project id, the samples, a rate of 48000
 * and meta to VoiceStudioActivity.uploadClip and returns its result.
 */
package app;

import app.functional.Action;
import org.json.JSONObject;
import xin.ymgymg.ptt.VoiceStudioActivity;

/** Uploads one checked take to the project (kind 1), at the studio's fixed 48 kHz. */
public final class ClipUploadRequest implements Action {
    public final VoiceStudioActivity activity;
    public final long projectId;
    public final short[] samples;
    public final JSONObject meta;
    public final int kind;

    public ClipUploadRequest(VoiceStudioActivity activity, long projectId, short[] samples, JSONObject meta, int kind) {
        this.activity = activity;
        this.projectId = projectId;
        this.samples = samples;
        this.meta = meta;
        this.kind = kind;
    }

    @Override
    public final Object call() {
        // The rate is fixed here, so the samples must already be 48 kHz PCM.
        return VoiceStudioActivity.uploadClip(this.projectId, this.samples, 48000, this.meta);
    }
}
