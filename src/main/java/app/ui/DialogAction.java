/*
 * Deferred actions with two behaviours chosen by kind. The constructor stores a UI context, a
 * session id, a payload and an extra object. call() reads them back with casts that depend on the
 * kind. Kind 0 shows a confirmation dialog for adding a friend. Any other kind uploads a sample
 * buffer through VoiceStudioActivity.uploadClip.
 */
package app.ui;

import java.io.Serializable;

import org.json.JSONObject;

import app.base.DialogParams;
import app.base.UiContext;
import app.dialog.AlertBuilder;
import app.functional.Action;
import app.net.http.NetworkUtil;
import k1.Pair;
import kotlin.Unit;
import xin.ymgymg.ptt.MainActivity;
import xin.ymgymg.ptt.VoiceStudioActivity;

/** kind 0：添加好友确认框；其他：交给 VoiceStudioActivity.buildClipRequest（48000 采样率）。 */
public final class DialogAction implements Action {
    public final int kind;
    public final long sessionId;
    public final UiContext target;
    public final Object extra;
    public final Serializable payload;

    public DialogAction(UiContext ctx, long sid, Serializable payload, Object extra, int kind) {
        this.kind = kind;
        this.target = ctx;
        this.sessionId = sid;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Mixing up payload and extra types for a kind causes a ClassCastException inside call().
     */
    @Override public final Object call() {
        switch (this.kind) {
            case 0: {
                // Kind 0 expects the payload to be a String, the extra to be a Contact and the
                // target to be a MainActivity.
                String info = (String) payload;
                Contact contact = (Contact) extra;
                MainActivity activity = (MainActivity) target;
                // If the activity is gone, no dialog is shown, but Unit is still returned.
                if (ViewUtils.isActivityAlive(activity)) {
                    AlertBuilder builder = new AlertBuilder(activity);
                    String title = NetworkUtil.formatTemplate("friend.add");
                    DialogParams params = (DialogParams) builder.params;
                    params.title = title;
                    final long j = sessionId;
                    // The name shown in the message comes from the session id together with the
                    // info string.
                    String label = NameLookup.lookupLabel(j, info);
                    params.message = NetworkUtil.formatTemplate("friend.add_confirm", new Pair<>("name", label));
                    // The session id, the contact's id, the activity and the info string are all
                    // passed to the positive button's listener, which handles sending the request.
                    builder.setPositiveButton(NetworkUtil.formatTemplate("friend.send"), new ActionClickListener(j, contact.contactId, activity, info));
                    // The cancel button has no listener of its own.
                    builder.setNegativeButton(NetworkUtil.formatTemplate("dlg.cancel"), null);
                    builder.show();
                }
                return Unit.INSTANCE;
            }
            default: {
                // Here the extra is the clip's JSON and the payload is the PCM samples; 48000 is
                // passed as the sample rate.
                JSONObject clip = (JSONObject) this.extra;
                short[] samples = (short[]) this.payload;
                // Unlike kind 0, this returns the upload call's own result instead of Unit.
                return VoiceStudioActivity.uploadClip(this.sessionId, samples, 48000, clip);
            }
        }
    }
}
