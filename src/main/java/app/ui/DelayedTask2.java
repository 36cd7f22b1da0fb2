/*
 * Runnable that performs one of several deferred steps on a single TalkSession, chosen by mode,
 * and works on PttEngine's shared talk state. Modes 0 to 4 and 8 act without checking anything.
 * Modes 5, 6, 7 and 9 and the default act only while this session is still PttEngine.currentTalk,
 * and modes 6, 7 and 9 also require that it is not released. A task posted for a talk that has
 * since ended or been replaced therefore does nothing in those modes.
 */
package app.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import app.net.http.NetworkUtil;

public class DelayedTask2 implements Runnable {
    public final int mode;
    public final TalkSession call;

    public DelayedTask2(TalkSession talkSession, int mode) {
        this.mode = mode;
        this.call = talkSession;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                TalkSession talkSession = this.call;
                // The flag is cleared before pumping, so it shows that this scheduled pump has now
                // run.
                talkSession.pumpScheduled = false;
                Context context = PttEngine.appContext;
                PttEngine.pumpFrames(talkSession);
                return;
            // Modes 1, 2, 3 and 8 do the same thing. TalkTask posts mode 2 2500 ms after headset
            // recording starts.
            case 1:
                Context context2 = PttEngine.appContext;
                PttEngine.announceTalkStart(this.call);
                return;
            case 2:
                Context context3 = PttEngine.appContext;
                PttEngine.announceTalkStart(this.call);
                return;
            case 3:
                Context context4 = PttEngine.appContext;
                PttEngine.announceTalkStart(this.call);
                return;
            case 4:
                // Mode 4 only clears the recorder's recording flag and leaves currentTalk and
                // talkState as they are.
                PttRecorder pttRecorder = this.call.recorder;
                if (pttRecorder != null) {
                    pttRecorder.recording = false;
                }
                return;
            case 5:
                TalkSession talkSession3 = this.call;
                // Mode 5 gives up a talk still REQUESTING. For example, with a press at 1000 ms
                // elapsed and this firing at 4000 ms, the log reports 3000 ms.
                if (PttEngine.currentTalk == talkSession3 && talkSession3.state == CallState2.REQUESTING) {
                    Log.i("PTT", "talk given up: still not live " + (SystemClock.elapsedRealtime() - talkSession3.timing.pressAt) + " ms after the press");
                    PttRecorder pttRecorder2 = talkSession3.recorder;
                    if (pttRecorder2 != null) {
                        pttRecorder2.recording = false;
                    }
                    PttEngine.currentTalk = null;
                    PttEngine.talkState = CallState2.IDLE;
                    boolean recordingStarted = talkSession3.viaHeadset;
                    Context context5 = PttEngine.appContext;
                    // A headset talk is ended through finishRecording with false; otherwise only
                    // the tone engine is stopped.
                    if (recordingStarted) {
                        PttEngine.finishRecording(talkSession3, false);
                    } else {
                        ToneEngine.instance.stop();
                    }
                    PttEngine.vibrate(new long[]{0L, 40L, 60L, 40L});
                    PttEngine.showHint(NetworkUtil.formatTemplate("ptt.wait_server"));
                    PttEngine.releaseIdleResources();
                    PttEngine.notifyStateChanged();
                    return;
                }
                return;
            case 6:
                TalkSession currentTalk = PttEngine.currentTalk;
                TalkSession talkSession4 = this.call;
                // Mode 6 marks the end reason MAX before releaseTalk runs, so the reason is
                // already set during the release.
                if (currentTalk == talkSession4 && !talkSession4.released) {
                    Context context7 = PttEngine.appContext;
                    PttEngine.showHint(NetworkUtil.formatTemplate("ptt.max60"));
                    talkSession4.endReason = LinkEvent.MAX;
                    PttEngine.releaseTalk("timer");
                    return;
                }
                return;
            case 7:
                TalkSession currentTalk2 = PttEngine.currentTalk;
                TalkSession talkSession5 = this.call;
                if (currentTalk2 == talkSession5 && !talkSession5.released) {
                    Context context8 = PttEngine.appContext;
                    // Mode 7 switches the route to the phone mic on the media stream with a
                    // DelayedPostTask for this session. If appContext is null, the branch ends by
                    // throwing.
                    if (context8 != null) {
                        HeadsetAudio.setAudioRoute(context8, SendState.START_PHONE_MIC, AudioStreamMode.MEDIA, new DelayedPostTask(talkSession5, 0), null, 16);
                        return;
                    } else {
                        x1.e_2.h("app");
                        throw null;
                    }
                }
                return;
            case 8:
                Context context9 = PttEngine.appContext;
                PttEngine.announceTalkStart(this.call);
                return;
            case 9:
                TalkSession currentTalk3 = PttEngine.currentTalk;
                TalkSession talkSession6 = this.call;
                if (currentTalk3 == talkSession6 && !talkSession6.released) {
                    // Mode 9 ends the talk with PAUSE as its reason.
                    talkSession6.endReason = LinkEvent.PAUSE;
                    Context context10 = PttEngine.appContext;
                    PttEngine.releaseTalk("pause");
                    return;
                }
                return;
            default:
                // Any other mode clears the talk with no hint or vibration. It resets currentTalk
                // and talkState, finishes a headset recording, then frees idle resources and
                // notifies.
                TalkSession talkSession7 = this.call;
                if (PttEngine.currentTalk == talkSession7) {
                    PttEngine.currentTalk = null;
                    PttEngine.talkState = CallState2.IDLE;
                    boolean recordingStarted2 = talkSession7.viaHeadset;
                    Context context11 = PttEngine.appContext;
                    if (recordingStarted2) {
                        PttEngine.finishRecording(talkSession7, false);
                    }
                    PttEngine.releaseIdleResources();
                    PttEngine.notifyStateChanged();
                    return;
                }
                return;
        }
    }
}
