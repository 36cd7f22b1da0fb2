/*
 * Runnable that carries out one of four deferred steps, chosen by mode, and casts its target,
 * payload and flag to fit that mode. Mode 0 continues a talk after a headset switch: it starts
 * headset recording with a start tone, falls back to a phone-mic timeout, or cleans up if the talk
 * was cancelled in the meantime. Mode 1 records how a headset talk ended and restores the audio
 * route. Mode 2 plays a tone on the calling thread and then runs a follow-up. Every other mode
 * decides, after an install attempt, whether to log a not-installed update and show that dialog.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioTrack;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.Reference;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import app.dialog.DialogHolder;
import app.net.http.AudioUtil;
import app.tasks.TaskRunner;
import xin.ymgymg.ptt.MainActivity;

public final class TalkTask implements Runnable {
    public final int mode;
    public final boolean flag;
    public final Object target;
    public final Object payload;

    /**
     * Generic constructor. run casts the fields per mode; for example, mode 2 needs a List target
     * and a ThunkCallable or null as payload.
     */
    public TalkTask(int mode, Object target, Object payload, boolean flag) {
        this.mode = mode;
        this.flag = flag;
        this.target = target;
        this.payload = payload;
    }

    /**
     * For mode 0, flag true takes the headset-recording path and false the phone-mic fallback,
     * with payload passed through as the handler string.
     */
    public TalkTask(TalkSession talkSession, String handler, boolean connected) {
        this.mode = 0;
        this.target = talkSession;
        this.flag = connected;
        this.payload = handler;
    }

    /**
     * Any mode above 2 reaches the default branch. Here the flag distinguishes an installer
     * session that ended from a return from the installer.
     */
    public TalkTask(MainActivity mainActivity, DownloadTask downloadTask, boolean sessionEnded) {
        this.mode = 3;
        this.target = mainActivity;
        this.payload = downloadTask;
        this.flag = sessionEnded;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // ok starts at 1. Mode 1 clears it when no Bluetooth audio device is found. The default
        // mode clears it when the session is gone or has not ended.
        int ok = 1;
        switch (mode) {
            case 0: {
                TalkSession talkSession = (TalkSession) this.target;
                boolean connected = this.flag;
                String handler = (String) this.payload;
                TalkSession currentTalk = PttEngine.currentTalk;
                Context context = PttEngine.appContext;
                // A live current session proceeds. A released current session counts as cancelled
                // during the switch. With no talk and no pending receives, only the headset
                // timeout is reset.
                if (currentTalk == talkSession && !talkSession.released) {
                    if (!connected) {
                        talkSession.headsetMic = false;
                        // The fallback clears headsetMic and has PttEngine schedule a 400 ms
                        // timeout with the same handler.
                        PttEngine.scheduleTalkTimeout(talkSession, handler, 400L);
                    } else {
                        // The link-lost callback for this session is installed before recording is
                        // started.
                        HeadsetAudio.linkLostCallback = new EventPoster(talkSession, 0);
                        if (PttEngine.startRecording(talkSession, handler, true)) {
                            DelayedPostTask delayedPostTask = new DelayedPostTask(talkSession, 1);
                            AudioStreamMode audioRoute = AudioStreamMode.CALL;
                            ToneEngine toneEngine = ToneEngine.instance;
                            List list = ToneTables.chirpSteps;
                            // The START tone plays on the CALL route with a DelayedPostTask for
                            // this session. Separately, DelayedTask2 mode 2 announces the talk
                            // start 2500 ms later, whether or not the tone has finished.
                            ToneEngine.playTone(250L, audioRoute, delayedPostTask, null, ToneTables.toPcm(SendState.START));
                            PttEngine.engineHandler.postDelayed(new DelayedTask2(talkSession, 2), 2500L);
                        }
                    }
                } else if (currentTalk == talkSession) {
                    Log.i("PTT", "talk cancelled: cancelled while the headset was switching");
                    // currentTalk is reset only if this session is still the current one.
                    if (PttEngine.currentTalk == talkSession) {
                        PttEngine.currentTalk = null;
                        PttEngine.talkState = CallState2.IDLE;
                    }
                    // A headset recording is finished. If only the headset mic was claimed, the
                    // headset timeout is restarted with delay 0 through GroupInviteTask mode 0.
                    if (talkSession.viaHeadset) {
                        PttEngine.finishRecording(talkSession, false);
                    } else if (talkSession.headsetMic) {
                        Context context3 = PttEngine.appContext;
                        if (context3 == null) {
                            x1.e_2.h("app");
                            throw null;
                        }
                        Context applicationContext = context3.getApplicationContext();
                        GroupInviteTask release = new GroupInviteTask(0L, applicationContext);
                        // The headset timer must be reset on the main thread.
                        if (x1.e_2.a(Looper.myLooper(), Looper.getMainLooper())) {
                            release.a();
                        } else {
                            AppExecutors.mainHandler.post(new TaskRunner2(0, release));
                        }
                    }
                    PttEngine.releaseIdleResources();
                    PttEngine.notifyStateChanged();
                } else if (currentTalk == null && PttEngine.pendingReceives == 0) {
                    Context context4 = PttEngine.appContext;
                    if (context4 == null) {
                        x1.e_2.h("app");
                        throw null;
                    }
                    Context applicationContext = context4.getApplicationContext();
                    GroupInviteTask release = new GroupInviteTask(0L, applicationContext);
                    if (x1.e_2.a(Looper.myLooper(), Looper.getMainLooper())) {
                        release.a();
                    } else {
                        AppExecutors.mainHandler.post(new TaskRunner2(0, release));
                    }
                }
                return;
            }
            case 1: {
                boolean sent = this.flag;
                TalkSession talkSession3 = (TalkSession) this.target;
                TaskRunner taskRunner = (TaskRunner) this.payload;
                LinkEvent linkEvent = talkSession3.endReason;
                // CALL is reported only when the talk used the headset mic and that mic is still
                // open; otherwise MEDIA is reported.
                boolean viaCall = talkSession3.headsetMic && HeadsetAudio.headsetMicOpen;
                Context context5 = PttEngine.appContext;
                if (context5 == null) {
                    x1.e_2.h("app");
                    throw null;
                }
                if (HeadsetAudio.findBluetoothAudioDevice(context5) == null) {
                    ok = 0;
                }
                x1.e_2.e("end", linkEvent);
                // INTERRUPTED always gives NONE/NONE, and LINK_LOST with no Bluetooth audio device
                // also gives NONE/NONE. Anything else gives SENT or NOT_SENT by flag, over CALL or
                // MEDIA. For example, LINK_LOST with a device present, sent true and the mic open
                // gives SENT via CALL.
                k1.a_2 pair = linkEvent == LinkEvent.INTERRUPTED ? new k1.a_2(SendState.NONE, AudioStreamMode.NONE) : (linkEvent != LinkEvent.LINK_LOST || ok != 0) ? new k1.a_2(sent ? SendState.SENT : SendState.NOT_SENT, viaCall ? AudioStreamMode.CALL : AudioStreamMode.MEDIA) : new k1.a_2(SendState.NONE, AudioStreamMode.NONE);
                SendState sendState2 = (SendState) pair.a;
                String name = talkSession3.endReason.name();
                Locale locale = Locale.ROOT;
                String lowerCase = name.toLowerCase(locale);
                x1.e_2.d("toLowerCase(...)", lowerCase);
                String lowerCase2 = sendState2.name().toLowerCase(locale);
                x1.e_2.d("toLowerCase(...)", lowerCase2);
                String lowerCase3 = ((AudioStreamMode) pair.b).name().toLowerCase(locale);
                x1.e_2.d("toLowerCase(...)", lowerCase3);
                // Builds lowercase text such as "max: sent via media". Locale.ROOT keeps the
                // lowercasing the same on every device locale.
                String lastEndStatus = lowerCase + ": " + lowerCase2 + " via " + lowerCase3;
                x1.e_2.e("<set-?>", lastEndStatus);
                HeadsetAudio.lastEndStatus = lastEndStatus;
                AppLog.instance.log("headset", "end " + HeadsetAudio.lastEndStatus);
                Context context6 = PttEngine.appContext;
                if (context6 != null) {
                    // The outcome's state and stream are applied to the route. The payload
                    // TaskRunner, wrapped in a ThunkCallable, is handed to setAudioRoute as well.
                    HeadsetAudio.setAudioRoute(context6, sendState2, (AudioStreamMode) pair.b, null, new ThunkCallable(5, taskRunner), 8);
                    return;
                } else {
                    x1.e_2.h("app");
                    throw null;
                }
            }
            case 2: {
                boolean precomputed = this.flag;
                List steps = (List) this.target;
                ThunkCallable thunkCallable = (ThunkCallable) this.payload;
                ToneEngine toneEngine2 = ToneEngine.instance;
                try {
                    // flag true converts the steps with stepsToPcm; false synthesises them with
                    // the same 48000 value the track is created with.
                    short[] pcm = precomputed ? ToneEngine.stepsToPcm(steps) : ToneEngine.synthSteps(48000, steps, 0.35f);
                    // The track uses the call stream while the headset mic is open and the media
                    // stream otherwise.
                    AudioTrack audioTrack = AudioUtil.createTrack(48000, 300, HeadsetAudio.headsetMicOpen ? AudioUtil.callStreamType() : AudioUtil.mediaStreamType());
                    audioTrack.play();
                    audioTrack.write(pcm, 0, pcm.length, 0);
                    int bufferSizeInFrames = audioTrack.getBufferSizeInFrames();
                    // A buffer's worth of zero samples follows the tone, so the tone's last
                    // samples are pushed out of the buffer before stop.
                    audioTrack.write(new short[bufferSizeInFrames], 0, bufferSizeInFrames, 0);
                    // The wait lasts at most 1500 ms, polling every 20 ms, until the playback head
                    // has passed every tone sample.
                    long deadline = System.currentTimeMillis() + 1500;
                    // The playback head position is an int that wraps. Adding 2^32 and taking the
                    // remainder reads it as unsigned; for example, -1 becomes 4294967295.
                    while (((audioTrack.getPlaybackHeadPosition() + 4294967296L) % 4294967296L < pcm.length) && System.currentTimeMillis() < deadline) {
                        Thread.sleep(20L);
                    }
                    audioTrack.stop();
                    audioTrack.release();
                } catch (Exception e) {
                    Log.w("PTT", "tone", e);
                }
                if (thunkCallable != null) {
                    thunkCallable.a();
                }
                return;
            }
            default: {
                MainActivity mainActivity = (MainActivity) this.target;
                DownloadTask downloadTask = (DownloadTask) this.payload;
                boolean sessionEnded = this.flag;
                Reference reference = AppUpdater.activityRef;
                // Only acts if this activity is the one AppUpdater holds and is alive, and this
                // download is still the current unfinished session. A stale task does nothing.
                if ((reference != null ? (Activity) reference.get() : null) == mainActivity && ViewUtils.isActivityAlive(mainActivity)
                        && AppUpdater.session == downloadTask && !downloadTask.done) {
                    if (sessionEnded) {
                        Object sessionAlive;
                        try {
                            // A non-null SessionInfo for taskId means the installer session still
                            // exists.
                            sessionAlive = mainActivity.getPackageManager().getPackageInstaller().getSessionInfo(downloadTask.taskId) != null;
                        } catch (Throwable th) {
                            sessionAlive = new k1.b_2(th);
                        }
                        // A failed lookup counts as a session that is still alive.
                        if (!(Boolean) (sessionAlive instanceof k1.b_2 ? Boolean.TRUE : sessionAlive)) {
                            ok = 0;
                        }
                    } else {
                        ok = 0;
                    }
                    DialogHolder holder = UpdateState.holder;
                    // Skipped only when the session ended, is still alive and has no result. The
                    // other three cases all show the not-installed dialog.
                    if (downloadTask.result != null || !sessionEnded || ok == 0) {
                        k1.a_2 result = downloadTask.result;
                        AppUpdater appUpdater = AppUpdater.instance;
                        if (result == null) {
                            String reason = sessionEnded ? "session ended" : "back from installer";
                            SharedPreferences sharedPreferences = HeadsetAudio.prefs;
                            if (sharedPreferences == null) {
                                x1.e_2.h("sp");
                                throw null;
                            }
                            // The logged version is update_to if it is positive, else updateInfo's
                            // versionCode, else 0. For example, update_to 0 with versionCode 57
                            // logs 57.
                            int updateTo = sharedPreferences.getInt("update_to", 0);
                            Integer targetVersion = updateTo;
                            if (updateTo <= 0) {
                                targetVersion = null;
                            }
                            int versionCode;
                            if (targetVersion != null) {
                                versionCode = targetVersion;
                            } else {
                                JSONObject updateInfo = AppUpdater.updateInfo;
                                Integer latestVersion;
                                if (updateInfo != null) {
                                    latestVersion = updateInfo.optInt("versionCode");
                                } else {
                                    latestVersion = null;
                                }
                                versionCode = latestVersion != null ? latestVersion.intValue() : 0;
                            }
                            AppUpdater.logStep(appUpdater, "not_installed", reason, 0, versionCode, 4);
                            SharedPreferences sharedPreferences2 = HeadsetAudio.prefs;
                            if (sharedPreferences2 == null) {
                                x1.e_2.h("sp");
                                throw null;
                            }
                            // update_from is reset only on this no-result path, before the dialog
                            // is shown.
                            sharedPreferences2.edit().putInt("update_from", 0).apply();
                        }
                        // The dialog is shown whether or not a result was recorded.
                        AppUpdater.showNotInstalledDialog(mainActivity);
                    }
                }
                return;
            }
        }
    }
}
