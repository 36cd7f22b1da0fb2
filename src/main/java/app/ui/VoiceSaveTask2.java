/*
 * Runs when a voice studio save pass ends. It clears the activity's busy flag, adopts a returned
 * project JSON if one exists, and re-renders. It then shows a result whose text depends on
 * failIndexRef. On failure the message joins the error with the saved-part count and offers an
 * ActionTask retry built from the parts and the shared counters. On success it shows only the
 * count and passes samples along.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONObject;

import app.net.http.NetworkUtil;
import app.util.Utils;

import xin.ymgymg.ptt.VoiceStudioActivity;

public final class VoiceSaveTask2 implements app.functional.Action {
    public final VoiceStudioActivity activity;
    /**
     * Shared holders filled by the save work; this class only reads them.
     */
    public final D1.g resultRef;
    public final x1.i_2 failIndexRef;
    public final D1.g errorRef;
    public final x1.i_2 savedCountRef;
    public final short[] samples;
    public final ArrayList parts;

    public VoiceSaveTask2(VoiceStudioActivity activity, D1.g resultRef, x1.i_2 failIndexRef, D1.g errorRef, x1.i_2 savedCountRef, short[] samples, ArrayList parts) {
        this.activity = activity;
        this.resultRef = resultRef;
        this.failIndexRef = failIndexRef;
        this.errorRef = errorRef;
        this.savedCountRef = savedCountRef;
        this.samples = samples;
        this.parts = parts;
    }

    @Override
    public final Object a() {
        VoiceStudioActivity v = this.activity;
        v.busy.set(false);
        JSONObject jSONObject = (JSONObject) this.resultRef.b;
        // A null result keeps the current project and skips the re-render.
        if (jSONObject != null) {
            v.project = jSONObject;
            v.renderProject();
        }
        // 有失败的分段时提示错误，并附带重试操作
        if (this.failIndexRef.a >= 0) {
            // Any negative failIndexRef.a counts as success; 0 or above marks a failed part. The
            // templates fill "err" and "n".
            String failed = NetworkUtil.formatTemplate("studio.save_failed", new k1.a_2[]{new k1.a_2("err", this.errorRef.b)});
            String saved = NetworkUtil.formatTemplate("studio.saved_parts", new k1.a_2[]{new k1.a_2("n", this.savedCountRef.a)});
            // The retry receives the same index and count holders, so its progress updates the
            // values shown here.
            VoiceStudioActivity.showResult(v, Utils.concat(failed, " ", saved), null, null, new ActionTask(v, this.parts, this.failIndexRef, this.savedCountRef, 1), 0L, 108);
            return k1.g.a;
        }
        VoiceStudioActivity.showResult(v, NetworkUtil.formatTemplate("studio.saved_parts", new k1.a_2[]{new k1.a_2("n", this.savedCountRef.a)}), this.samples, null, null, 0L, 122);
        return k1.g.a;
    }
}
