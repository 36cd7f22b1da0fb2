/*
 * Handles the voice studio's two activity results. Kind 0 receives a picked Uri and asks for
 * confirmation before uploading it. Any other kind receives a permission result and toggles
 * recording when it is granted.
 */
package app.ui;

import android.net.Uri;

import java.util.Set;

import androidx.activity.result.ActivityResultCallback;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.VoiceStudioActivity;

public final class StudioResultCallback implements ActivityResultCallback {
    public final int kind;
    public final VoiceStudioActivity activity;

    public StudioResultCallback(VoiceStudioActivity voiceStudioActivity, int i) {
        this.kind = i;
        this.activity = voiceStudioActivity;
    }

    @Override
    public final void onActivityResult(Object result) {
        VoiceStudioActivity voiceStudioActivity = this.activity;
        switch (this.kind) {
            case 0:
                Uri uri2 = (Uri) result;
                Set set = VoiceStudioActivity.registry;
                // A null Uri shows no dialog.
                if (uri2 != null) {
                    E.k_2 alertDialogBuilder = new E.k_2(voiceStudioActivity);
                    String title = NetworkUtil.translate("studio.upload_confirm_title");
                    e.b_2 params = (e.b_2) alertDialogBuilder.c;
                    params.d = title;
                    params.f = NetworkUtil.translate("studio.upload_confirm");
                    // Kind 12 falls to DialogActionListener's default branch, which starts the
                    // upload, with the Uri held in its first field; the cancel button gets no
                    // listener.
                    alertDialogBuilder.l(NetworkUtil.translate("studio.upload_yes"), new DialogActionListener(voiceStudioActivity, 12, uri2));
                    alertDialogBuilder.j(NetworkUtil.translate("dlg.cancel"), null);
                    alertDialogBuilder.m();
                }
                return;
            default:
                Boolean granted = (Boolean) result;
                Set set2 = VoiceStudioActivity.registry;
                // Nothing happens when permission is refused.
                if (granted) {
                    voiceStudioActivity.toggleRecording();
                }
                return;
        }
    }
}
