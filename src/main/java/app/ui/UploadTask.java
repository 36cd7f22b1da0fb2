/*
 * Runs one of three jobs from a(), chosen by kind: loading a square thumbnail for a
 * FeedbackActivity, starting an asynchronous voice sample request, or showing a part counter on a
 * VoiceStudioActivity. owner, args and id mean different things for each kind. Callers of the
 * first constructor must pass a kind matching the objects they supply. The second constructor
 * always builds kind 2.
 */
package app.ui;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Size;

import java.util.ArrayList;

import org.json.JSONObject;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.FeedbackActivity;
import xin.ymgymg.ptt.VoiceStudioActivity;

public class UploadTask implements app.functional.Action {
    public final Object args;
    public final int id;
    public final int kind;
    public final app.base.UiContext owner;

    public UploadTask(app.base.UiContext uiContext, Object obj, int i, int i2) {
        this.kind = i2;
        this.owner = uiContext;
        this.args = obj;
        this.id = i;
    }

    public UploadTask(VoiceStudioActivity voiceStudioActivity, int i, ArrayList arrayList) {
        this.kind = 2;
        this.owner = voiceStudioActivity;
        this.id = i;
        this.args = arrayList;
    }

    @Override
    public final Object a() {
        try {
            switch (this.kind) {
                case 0:
                    Object obj = this.args;
                    ContentResolver contentResolver = ((FeedbackActivity) this.owner).getContentResolver();
                    // For this kind, owner must be a FeedbackActivity and args a Uri. id doubles
                    // as the edge length, so id 256 asks for a 256x256 thumbnail.
                    return contentResolver.loadThumbnail((Uri) obj, new Size(this.id, this.id), null);
                case 1:
                    long optLong = ((JSONObject) this.args).optLong("id");
                    VoiceStudioActivity voiceStudioActivity = (VoiceStudioActivity) this.owner;
                    voiceStudioActivity.getClass();
                    int i3 = this.id;
                    // args must be a JSONObject whose id is read with optLong, giving 0 when it is
                    // absent. a() returns right after handing the work to AppExecutors.runAsync.
                    AppExecutors.runAsync(new VoiceSampleRequest(i3, optLong), new VoiceStudioCallback2(voiceStudioActivity, 8));
                    return k1.g.a;
                default:
                    // id is zero-based, so id 0 with a three-element list fills i=1 and n=3.
                    String formatTemplate = NetworkUtil.formatTemplate("studio.parts", new k1.a_2("i", Integer.valueOf(this.id + 1)), new k1.a_2("n", Integer.valueOf(((ArrayList) this.args).size())));
                    VoiceStudioActivity.showResult((VoiceStudioActivity) this.owner, formatTemplate, null, null, null, 0L, 126);
                    return k1.g.a;
            }
        } catch (Throwable th) {
            // Any throwable, checked or not, leaves a() unchanged.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions (e.g. from loadThumbnail) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
