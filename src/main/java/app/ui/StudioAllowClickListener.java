/*
 * Dialog click handler for a studio record, with the clicked button index ignored. Mode 0 calls
 * disconnectTrainer at once with the record id, the name and false. Any other mode calls
 * HeadsetAudio.authenticateAdmin with the "studio.allow_title" text and false. It passes along a
 * StudioAction of kind 4 that carries the same record id, activity and name.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.Set;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.VoiceStudioActivity;

public class StudioAllowClickListener implements DialogInterface.OnClickListener {

    public final VoiceStudioActivity activity;

    public final long recordId;

    public final String name;

    /**
     * Only 0 is told apart; every other value takes the admin-authentication branch.
     */
    public final int mode;

    public StudioAllowClickListener(VoiceStudioActivity voiceStudioActivity, long recordId, String name, int mode) {
        this.mode = mode;
        this.activity = voiceStudioActivity;
        this.recordId = recordId;
        this.name = name;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                Set set = VoiceStudioActivity.SUPPORTED_SAMPLE_RATES;
                this.activity.disconnectTrainer(this.recordId, this.name, false);
                return;
            default:
                Set sampleRates = VoiceStudioActivity.SUPPORTED_SAMPLE_RATES;
                String title = NetworkUtil.formatTemplate("studio.allow_title");
                long recordId = this.recordId;
                String name = this.name;
                VoiceStudioActivity voiceStudioActivity = this.activity;
                HeadsetAudio.authenticateAdmin(voiceStudioActivity, title, false,
                        new StudioAction(recordId, voiceStudioActivity, name, 4));
                return;
        }
    }
}
