/*
 * One Action whose call() runs one of kinds 0 to 14 or a default. Each kind casts the stored
 * object to the type that kind needs. Most branches return k1.g.a. Kind 0 returns a set built from
 * the "only" intent extra, kind 1 returns the contacts POST result, kinds 12 and 13 return a flag,
 * and the default returns null. Any throwable, checked ones included, leaves call() unchanged
 * through sneakyThrow.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONObject;

import app.common.DialogHolder;
import app.common.ResultCallback;
import app.common.StringUtils;
import app.functional.Action;
import app.intrinsics.Checks;
import app.net.http.AudioUtil;
import app.tasks.TaskRunner;
import app.util.ArrayUtils;
import app.widget.AlertDialog2;
import app.widget.UiContext;
import xin.ymgymg.ptt.BgGuideActivity;
import xin.ymgymg.ptt.CallContactsActivity;
import xin.ymgymg.ptt.DiagnosticsActivity;
import xin.ymgymg.ptt.HeadsetTestActivity;

public class ThunkCallable implements app.functional.Action {

    public final int kind;

    /**
     * Its runtime type must match kind; a mismatch fails with ClassCastException at the cast.
     */
    public final Object thunk;

    public ThunkCallable(int kind, Object thunk) {
        this.kind = kind;
        this.thunk = thunk;
    }

    @Override
    public final Object call() {
        try {
            switch (this.kind) {
                case 0: {
                    int requestCode = BgGuideActivity.REQUEST_CODE;
                    String[] only = ((BgGuideActivity) this.thunk).getIntent().getStringArrayExtra("only");
                    // Gives null, not an empty set, when the intent has no "only" extra.
                    return only != null ? ArrayUtils.toSet(only) : null;
                }
                case 1: {
                    int requestCode = CallContactsActivity.STABLE;
                    ApiClient client = ApiClient.INSTANCE;
                    // The trimmed EditText text is posted as "intro" with action "intro", and
                    // postJson's result becomes call()'s result.
                    JSONObject body = new JSONObject().put("action", "intro")
                            .put("intro", StringUtils.trim(((EditText) this.thunk).getText().toString()).toString());
                    Checks.checkValue("put(...)", body);
                    return client.postJson("/api/call/contacts", body);
                }
                case 2: {
                    int requestCode = CallContactsActivity.STABLE;
                    ((AlertDialog2) this.thunk).dismiss();
                    return k1.g.a;
                }
                case 3: {
                    ((DispatchTask) this.thunk).a();
                    return k1.g.a;
                }
                case 4: {
                    String label = DiagnosticsActivity.codeRowText();
                    ((Button) this.thunk).setText(label);
                    return k1.g.a;
                }
                case 5: {
                    AppGlobals.handler.post((TaskRunner) this.thunk);
                    return k1.g.a;
                }
                case 6: {
                    Context context = AppGlobals.appContext;
                    // The receive time is stamped before the length check, so even a too-short
                    // packet updates lastRxAt.
                    AppGlobals.lastRxAt = SystemClock.elapsedRealtime();
                    Context appContext = AppGlobals.appContext;
                    byte[] packet = (byte[]) this.thunk;
                    // A packet of 4 bytes or fewer has no frame after the id and is dropped.
                    if (packet.length >= 5) {
                        // The first four bytes hold the big-endian stream id, the rest is the encoded frame.
                        long streamId = (packet[0] & 0xffL) << 24 | (packet[1] & 0xffL) << 16
                                | (packet[2] & 0xffL) << 8 | packet[3] & 0xffL;
                        // The masks keep bytes of 0x80 and above from sign-extending; e.g. 00 00
                        // 01 02 gives id 258, which keys AppGlobals.pendingSessions.
                        RoomSession stream = (RoomSession) AppGlobals.pendingSessions.get(streamId);
                        // Frames for unknown sessions, or for sessions not flagged mine, are
                        // dropped without a log.
                        if (stream != null && stream.mine) {
                            byte[] frame = ArrayUtils.copyOfRange(packet, 4, packet.length);
                            try {
                                OpusDecoder decoder = stream.listener;
                                // A decoder is made from HeadsetAudio.codec on the first frame and
                                // kept in the session's listener field for later frames.
                                if (decoder == null) {
                                    decoder = HeadsetAudio.codec.newDecoder();
                                    stream.listener = decoder;
                                }
                                decoder.queuePacket(frame, new ResultCallback(7, stream));
                                // Counted only after queuePacket returns; an exception is logged
                                // under tag PTT and the frame is lost.
                                AppGlobals.countStat("rx_frames");
                            } catch (Exception e) {
                                Log.w("PTT", "decode", e);
                            }
                        }
                    }
                    return k1.g.a;
                }
                case 7: {
                    ((FlowPanel) this.thunk).close();
                    return k1.g.a;
                }
                case 8: {
                    Context context = (Context) this.thunk;
                    Checks.checkNotNull(context);
                    HeadsetAudio.closeHeadset(context);
                    return k1.g.a;
                }
                case 9: {
                    ((app.task.RestoreTask) this.thunk).getClass();
                    try {
                        AudioTrack track = AudioUtil.createAudioTrack(8000, 100);
                        // 8000 · 300 / 1000 gives 2400 samples, which is 300 ms at 8000 per
                        // second.
                        long sampleTime = 8000 * 300L;
                        long millisPerSecond = 1000;
                        try {
                            // 300 ms of an almost silent square wave.
                            int count = (int) (sampleTime / millisPerSecond);
                            short[] samples = new short[count];
                            for (int index = 0; index < count; index++) {
                                samples[index] = index % 2 == 0 ? (short) 1 : (short) -1;
                            }
                            track.setVolume(0.01F);
                            track.play();
                            track.write(samples, 0, count, 0);
                            // A full buffer of zeros follows the wave, then 50 ms pass before
                            // stop. Write mode 0 is AudioTrack's blocking mode, so each write
                            // waits until its data is queued.
                            track.write(new short[track.getBufferSizeInFrames()], 0, track.getBufferSizeInFrames(), 0);
                            Thread.sleep(50L);
                            track.stop();
                        } finally {
                            // Release runs even if play or a write throws. Such exceptions are
                            // only logged under "headset keys back", so this kind returns normally
                            // unless the cast or the null check above fails.
                            track.release();
                        }
                    } catch (Exception e) {
                        Log.w("PTT", "headset keys back", e);
                    }
                    return k1.g.a;
                }
                case 10: {
                    boolean active = HeadsetTestActivity.isResumed;
                    // The work is posted to the main handler as a HeadsetTestTask of kind 0, not
                    // run on the calling thread.
                    AppExecutors.mainHandler.post(new HeadsetTestTask((HeadsetTestActivity) this.thunk, 0));
                    return k1.g.a;
                }
                case 11: {
                    Object dialog = ((DialogHolder) this.thunk).dialog;
                    // A null dialog is reported as "d" and ends in a NullPointerException from
                    // throw null.
                    if (dialog == null) {
                        Checks.reportMissing("d");
                        throw null;
                    }
                    ((AlertDialog) dialog).dismiss();
                    return k1.g.a;
                }
                case 12:
                    return ((PendingTask) this.thunk).isCancelled();
                case 13: {
                    AudioPlayer line = (AudioPlayer) this.thunk;
                    // The line gives up waiting for the floor once it is stopped.
                    return line.stopped;
                }
                case 14:
                    ((TtsUtterance) this.thunk).started = true;
                    return k1.g.a;
                default:
                    ((UiContext) this.thunk).reportFullyDrawn();
                    return null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable pass through call(), which declares none.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
