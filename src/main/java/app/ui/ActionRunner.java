/*
 * Runs one of several message actions, chosen by kind, against a MsgItem and the hosting
 * MainActivity: transcribing, reporting, blocking or setting a remark. Asynchronous branches hand
 * work to AppExecutors along with a MainCallback bound to the activity, while dialog branches call
 * the activity directly. Every branch returns the same unit value.
 */
package app.ui;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;

import app.net.http.NetworkUtil;
import xin.ymgymg.ptt.MainActivity;

public final class ActionRunner implements app.functional.Action {

    public final MainActivity activity;
    public final int kind;
    public final MsgItem payload;

    public ActionRunner(MainActivity activity, MsgItem item, int actionKind) {
        this.kind = actionKind;
        this.activity = activity;
        this.payload = item;
    }

    @Override
    public final Object a() {
        MainActivity activity = this.activity;
        k1.g unit = k1.g.a;
        MsgItem item = this.payload;
        switch (this.kind) {
            case 0:
                int f0 = MainActivity.DEBUG_FLAG;
                List asrModels = AsrModelManager.models;
                // Without an ASR model only a toast appears, showing the VoiceSetup status text or
                // the voicesetup.not_ready template when that text is empty; with a model, a
                // working toast is shown and BackgroundTask runs on the IO executor.
                if (!AsrModelManager.hasModel()) {
                    CopyOnWriteArraySet copyOnWriteArraySet = VoiceSetup.listeners;
                    String status = VoiceSetup.getStatusText();
                    activity.showToast(status.length() != 0 ? status : NetworkUtil.formatTemplate("voicesetup.not_ready"));
                } else {
                    activity.showToast(NetworkUtil.formatTemplate("asr.working"));
                    Context appContext = PttEngine.appContext;
                    AppExecutors.ioExecutor.execute(new BackgroundTask(item, 8, new MainCallback(activity, 9)));
                }
                return unit;
            case 1:
                int f1 = MainActivity.DEBUG_FLAG;
                long fromUid = item.fromUid;
                String displayName = item.name;
                long packedBits = item.msgId;
                activity.showReportDialog(fromUid, packedBits, displayName);
                return unit;
            case 2:
                int f2 = MainActivity.DEBUG_FLAG;
                activity.blockUser(item.fromUid, item.name);
                return unit;
            case 3:
                int f3 = MainActivity.DEBUG_FLAG;
                ExecutorService executorService = AppExecutors.ioExecutor;
                AppExecutors.runAsync(new ApiTask(item, 3), new MainCallback(activity, 7));
                return unit;
            // Kinds 4 and 5 act on the forwarding user (fwdUid, fwdName) rather than the sender;
            // the report kinds 1, 5 and 6 also pass msgId to the dialog.
            case 4:
                int f4 = MainActivity.DEBUG_FLAG;
                activity.showRemarkDialog(item.fwdUid, item.fwdName);
                return unit;
            case 5:
                int i4 = MainActivity.DEBUG_FLAG;
                long fromUid2 = item.fwdUid;
                String displayName2 = item.fwdName;
                long packedBits2 = item.msgId;
                activity.showReportDialog(fromUid2, packedBits2, displayName2);
                return unit;
            case 6:
                int f5 = MainActivity.DEBUG_FLAG;
                long fromUid3 = item.fromUid;
                String agentName = item.agentName;
                // Kind 6 labels the report with agentName, falling back to the sender's name when
                // agentName is empty.
                String string = agentName.length() == 0 ? item.name : agentName;
                long packedBits3 = item.msgId;
                activity.showReportDialog(fromUid3, packedBits3, string);
                return unit;
            default:
                // Any kind other than 0 to 6, negatives included, opens the remark dialog for the
                // sender.
                int f6 = MainActivity.DEBUG_FLAG;
                activity.showRemarkDialog(item.fromUid, item.name);
                return unit;
        }
    }
}
