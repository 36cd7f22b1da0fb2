/*
 * Runs on the Voice Studio activity when an upload ends. It clears busy, shows the pick button and
 * hides the cancel button, adopts the project JSON if the holder has one, writes a one-line status
 * and finally clears destroyed. The holders are shared with the upload code, which fills in the
 * rate, saved parts, error text and elapsed time read here.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import app.core.Done;
import app.core.Pair;
import app.functional.Action;
import app.holder.DialogHolder;
import app.intrinsics.Checks;
import app.intrinsics.IntHolder;
import app.intrinsics.LongHolder;
import app.net.http.NetworkUtil;
import app.text.TextUtils2;

import xin.ymgymg.ptt.VoiceStudioActivity;

public final class UploadStatusTask implements Action {
    public final VoiceStudioActivity activity;
    public final IntHolder counter;
    public final int count;
    public final DialogHolder errorHolder;
    public final LongHolder elapsed;
    public final DialogHolder holder;
    public final IntHolder saved;

    public UploadStatusTask(VoiceStudioActivity voiceStudioActivity, DialogHolder dialogHolder, IntHolder intHolder, int i, IntHolder intHolder2, DialogHolder dialogHolder2, LongHolder longHolder) {
        this.activity = voiceStudioActivity;
        this.holder = dialogHolder;
        this.counter = intHolder;
        this.count = i;
        this.saved = intHolder2;
        this.errorHolder = dialogHolder2;
        this.elapsed = longHolder;
    }

    @Override
    public final Object run() {
        VoiceStudioActivity voiceStudioActivity = this.activity;
        DialogHolder dialogHolder = this.holder;
        IntHolder intHolder = this.counter;
        int i2 = this.count;
        IntHolder intHolder2 = this.saved;
        DialogHolder dialogHolder2 = this.errorHolder;
        LongHolder longHolder = this.elapsed;
        voiceStudioActivity.busy.set(false);
        View view = voiceStudioActivity.pickButton;
        // pickButton, cancelButton and uploadStatus must all be initialized; a null one throws an
        // uninitialized-property error with its name.
        if (view == null) {
            Checks.throwUninitialized("pickBtn");
            throw null;
        }
        view.setVisibility(0);
        View view2 = voiceStudioActivity.cancelButton;
        if (view2 == null) {
            Checks.throwUninitialized("cancelBtn");
            throw null;
        }
        view2.setVisibility(8);
        // A non-null JSONObject replaces the activity's project and is rendered. Null leaves the
        // current project on screen.
        JSONObject jSONObject = (JSONObject) dialogHolder.value;
        if (jSONObject != null) {
            voiceStudioActivity.project = jSONObject;
            voiceStudioActivity.renderProject();
        }
        TextView textView = voiceStudioActivity.uploadStatus;
        if (textView == null) {
            Checks.throwUninitialized("uploadStatus");
            throw null;
        }
        int i3 = intHolder.value;
        // The status is chosen in this order. If counter is above 0, it is studio.upload_rate with
        // that rate. Else, if count and saved are both 0, it is studio.upload_bad. Else, if the
        // error text is non-empty, it is studio.save_failed followed by studio.saved_parts. Else,
        // if destroyed is set, it is studio.upload_stopped. Otherwise it is studio.upload_done
        // with the saved count and the formatted elapsed time. errorHolder.value must hold a
        // CharSequence once the first two tests fail. Example: counter 0, count 3, saved 3, empty
        // error and destroyed false give upload_done with n=3.
        String string = i3 > 0 ? NetworkUtil.getString("studio.upload_rate", new Pair("rate", Integer.valueOf(i3))) : (i2 != 0 || intHolder2.value != 0) ? ((CharSequence) dialogHolder2.value).length() > 0 ? TextUtils2.concat(NetworkUtil.getString("studio.save_failed", new Pair("err", dialogHolder2.value)), " ", NetworkUtil.getString("studio.saved_parts", new Pair("n", Integer.valueOf(intHolder2.value)))) : voiceStudioActivity.destroyed ? NetworkUtil.getString("studio.upload_stopped", new Pair("n", Integer.valueOf(intHolder2.value))) : NetworkUtil.getString("studio.upload_done", new Pair("n", Integer.valueOf(intHolder2.value)), new Pair("done", VoiceStudioActivity.formatDuration(longHolder.value))) : NetworkUtil.getString("studio.upload_bad");
        textView.setText(string);
        // destroyed is reset only after the status has read it, so the next upload starts with it
        // false.
        voiceStudioActivity.destroyed = false;
        return Done.INSTANCE;
    }
}
