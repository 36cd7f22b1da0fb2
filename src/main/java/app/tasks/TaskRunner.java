/*
 * Runs one job picked by kind, casting target to whatever that job needs, on whichever thread
 * calls run. Most jobs are short UI or flag updates, but several change shared static state in
 * PttEngine, TtsPlayer, DevBridge, PttFloorQueue and VoiceLibraryManager, and some first check
 * that the object they got is still the current one before resetting anything. The audio jobs
 * block the calling thread: they write 16-bit PCM into an AudioTrack, pad it with a buffer of
 * zeros, poll the playback head under a time cap, and then tear the track down in finally blocks.
 * The voice-pack job downloads, verifies and installs an archive, then clears the download marker,
 * refreshes and posts a VoiceTask after success or after any caught exception.
 */
package app.tasks;

import dropdown.AutoCompletePopup;
import dropdown.ToggleTarget;

import text.EmojiMetadata;
import text.TextUtils2;

import app.net.http.AudioUtil;

import app.ui.ActionRunnable;
import app.ui.AppExecutors;
import app.ui.AudioPlayer;
import app.ui.AvatarLoader;
import app.ui.CancelFlag;
import app.ui.ChatMessage;
import app.ui.ConnectionState2;
import app.ui.DevBridge;
import app.ui.EventRunnable;
import app.ui.FlowRingView;
import app.ui.HeadsetAudio;
import app.ui.IoUtils;
import app.ui.MainCallback;
import app.ui.NetLog;
import app.ui.NotInLibraryException;
import app.ui.PendingTask;
import app.ui.PttEngine;
import app.ui.PttFloorQueue;
import app.ui.PttRecorder;
import app.ui.ServerBusyException;
import app.ui.TaskRunner2;
import app.ui.ThunkCallable;
import app.ui.ToneSynth;
import app.ui.TransportListener;
import app.ui.TtsPlayer;
import app.ui.TtsUtterance;
import app.ui.ViewHelpers;
import app.ui.VoiceLibraryManager;
import app.ui.VoiceManager;
import app.ui.VoicePack;
import app.ui.VoiceStudioTask;
import app.ui.VoiceTask;

import app.intrinsics.Checks;
import app.intrinsics.LinkState;

import common.Charsets;
import common.DialogHolder;

import fonts.FontLoader;

import fontrequest.FontRequestResult;

import app.net.socket.SocketHandle;

import result.Failure;
import result.Pair;
import result.Result;

import collections.ArrayUtils;
import collections.BoundedDeque;
import collections.Lists;

import compat.TrackCompat;

import drag.DragHelper;

import typeface.TypefaceHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;
import android.widget.ScrollView;

import androidx.emoji2.text.o_2;

import androidx.lifecycle.t_2;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import screen.UiContext;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

import io.FileUtils;

import xin.ymgymg.ptt.AdminPagesActivity;
import xin.ymgymg.ptt.DevActivity;
import xin.ymgymg.ptt.DiagnosticsActivity;
import xin.ymgymg.ptt.HeadsetTestActivity;
import xin.ymgymg.ptt.VoiceStudioActivity;

// Runs one of several small tasks, chosen by kind.
public final class TaskRunner implements Runnable
{
   /**
    * Selects the switch branch in run. Each value expects one particular type in target, and a
    * mismatched pair fails with ClassCastException at that branch's cast. Values above 28 all go
    * to the default branch.
    */
   public final int kind;
   /**
    * Most branches cast this to the object they act on. Some read it as input data instead, such
    * as the JSON payload in 12, the audio attributes in 14 and the WAV bytes in 17.
    */
   public final Object target;

   /**
    * Only stores the pair without checking it, so a wrong kind/target combination shows up only
    * when run executes.
    */
   public TaskRunner(final int kind, final Object target)
   {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run()
   {
      // Every case ends in its own return or throw, so no branch falls through into the next one.
      switch (kind)
      {
         // Clears pending on entry. While the drag helper reports that it keeps settling, settle
         // is called again with the same target state. Once it stops, the target state is passed
         // to r only when h equals 2; any other value ends the task with no further change.
         case 0: {
            SheetSettle settle = (SheetSettle) target;
            settle.pending = false;
            SideSheetBehavior behavior = (SideSheetBehavior) settle.behavior;
            DragHelper draghelper = behavior.i;
            if (draghelper != null && draghelper.keepSettling()) {
               settle.settle(settle.targetState);
               return;
            } else {
               boolean hideFriction = behavior.h == 2;
               if (hideFriction) {
                  behavior.r(settle.targetState);
                  return;
               } else {
                  return;
               }
            }
         }
         case 1: {
            ((ToggleTarget) target).setActive(true);
            return;
         }
         case 2: {
            // Reads the popup's real showing state once and copies it into both setActive and the
            // popupShowing field, so the two stay in agreement.
            AutoCompletePopup poll = (AutoCompletePopup) target;
            boolean popupShowing = poll.view.isPopupShowing();
            poll.setActive(popupShowing);
            poll.popupShowing = popupShowing;
            return;
         }
         case 3: {
            ((TextInputLayout) target).d.requestLayout();
            return;
         }
         case 4: {
            ((AdminPagesActivity) target).finish();
            return;
         }
         case 5: {
            WeakHashMap instances = FlowRingView.rings;
            FlowRingView view = (FlowRingView) target;
            view.stopAnimation(true);
            view.refreshAnimation();
            return;
         }
         case 6: {
            DevActivity devactivity = (DevActivity) target;
            ScrollView scroll = devactivity.scroll;
            // scroll must already be set when this runs; when it is null, throwUninitialized
            // reports the field by the name "scroll".
            if (scroll != null) {
               scroll.fullScroll(130);
               return;
            }
            Checks.throwUninitialized("scroll");
            throw null;
         }
         case 7: {
            SocketHandle h = (SocketHandle) target;
            SocketHandle current = DevBridge.socket;
            // A handle that is no longer DevBridge.socket changes nothing, so a late close of a
            // replaced socket cannot reset a newer connection.
            if (current == h) {
               DevBridge.socket = null;
               ConnectionState2 connstate = DevBridge.state;
               // REGION and UNPAIRED are kept as they are, with no notification. Any other state
               // becomes CONNECTING when a connection is still requested, and OFF otherwise.
               if (connstate != ConnectionState2.REGION && connstate != ConnectionState2.UNPAIRED) {
                  DevBridge.state = DevBridge.connectRequested ? ConnectionState2.CONNECTING : ConnectionState2.OFF;
                  CopyOnWriteArraySet listeners = DevBridge.listeners;
                  DevBridge.notifyListeners();
                  // The 3000 ms delayed post happens only while connectRequested is set, so an OFF
                  // state schedules nothing.
                  if (DevBridge.connectRequested) {
                     AppExecutors.mainHandler.postDelayed(new ActionRunnable(7), 3000L);
                  }
               }
            }
            return;
         }
         case 8: {
            int defaultOrdinal = DiagnosticsActivity.NO_FLAGS;
            ((DiagnosticsActivity) target).refreshStatus();
            return;
         }
         case 9: {
            ((MainCallback) target).invoke(null);
            return;
         }
         case 10: {
            LinkState link = (LinkState) target;
            // The done flag makes the pendingReceives decrement happen at most once per LinkState,
            // even if this task runs twice for the same link.
            if (!link.done) {
               link.done = true;
               PttEngine.pendingReceives--;
               // Cleanup runs only when no talk is active and the count has reached zero. The <=
               // test also covers a count that went below zero.
               if (PttEngine.currentTalk == null && PttEngine.pendingReceives <= 0) {
                  PttEngine.pendingPress = null;
                  // The headset job runs only while the headset mic or SCO is active and no mic
                  // change is pending. appContext must be set by then.
                  if ((HeadsetAudio.headsetMicOpen || HeadsetAudio.scoActive) && !HeadsetAudio.micPending) {
                     Context appcontext = PttEngine.appContext;
                     if (appcontext == null) {
                        Checks.throwUninitialized("app");
                        throw null;
                     }
                     ThunkCallable task = new ThunkCallable(8, appcontext.getApplicationContext());
                     // ThunkCallable(8) has to run on the main thread: it is called directly when
                     // this thread already is the main looper, and otherwise it is posted through
                     // TaskRunner2.
                     if (Checks.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                        task.call();
                     } else {
                        AppExecutors.mainHandler.post(new TaskRunner2(0, task));
                     }
                  }
                  // This 300 ms post follows every cleanup, whether or not the headset step ran.
                  PttEngine.engineHandler.postDelayed(new ActionRunnable(27), 300L);
                  return;
               }
               return;
            }
            return;
         }
         case 11: {
            final PendingTask t = (PendingTask) target;
            PendingTask current = PttEngine.recording;
            Checks.checkNotNullParameter("ended", t);
            // Only the recording that is still current is torn down. An end reported for an older
            // PendingTask leaves the engine alone. A null t fails the parameter check above.
            if (current == t) {
               PttEngine.recording = null;
               PttEngine.talkId = 0L;
               Context appcontext = PttEngine.appContext;
               PttEngine.releaseIdleResources();
               PttEngine.notifyStateChanged();
               PttEngine.engineHandler.postDelayed(new EventRunnable(10), 400L);
            }
            return;
         }
         case 12: {
            final JSONObject payload = (JSONObject) target;
            Iterator<TransportListener> iterator =
                  ((CopyOnWriteArraySet<TransportListener>) PttEngine.stateListeners).iterator();
            while (iterator.hasNext()) {
               TransportListener listener = iterator.next();
               // Each listener sits in its own try block, so an exception from one is logged and
               // the rest are still called.
               try {
                  // With org.json, optString yields an empty string for a missing "type" and
                  // optLong yields 0 for a missing "id". The payload is read again for each
                  // listener.
                  String optString = payload.optString("type");
                  Checks.checkNotNullValue("optString(...)", optString);
                  long resultid = payload.optLong("id");
                  listener.onSpeakerStart(resultid, optString, payload.has("account"));
                  listener.onReady();
               } catch (Exception e) {
                  AudioUtil.warn("listener", e);
               }
            }
            return;
         }
         case 13: {
            DialogHolder holder = (DialogHolder) target;
            Object rec = holder.b;
            // Stops the recorder held in the holder by clearing its recording flag. A holder with
            // no recorder is reported as uninitialized "rec".
            if (rec != null) {
               ((PttRecorder) rec).recording = false;
               return;
            }
            Checks.throwUninitialized("rec");
            throw null;
         }
         case 14: {
            boolean testRunning = HeadsetTestActivity.isResumed;
            ToneSynth toneSynth = ToneSynth.instance;
            // Renders the three-part tone sequence at 48000 Hz with gain 0.3.
            short[] samples = ToneSynth.render(48000,
                  Lists.listOf(new Pair[]{new Pair(660, 160), new Pair(0, 60), new Pair(880, 220)}),
                  0.3f);
            AudioAttributes attrs = (AudioAttributes) target;
            Checks.checkNotNull(attrs);
            try {
               // The track buffer is the larger of the platform minimum for this format and 19200
               // bytes.
               int needed = AudioTrack.getMinBufferSize(48000, 4, 2);
               AudioTrack t = new AudioTrack.Builder()
                     .setAudioAttributes(attrs)
                     .setAudioFormat(new AudioFormat.Builder().setSampleRate(48000).setEncoding(2)
                           .setChannelMask(4).build())
                     .setTransferMode(1)
                     .setBufferSizeInBytes(Math.max(needed, 19200)).build();
               Checks.checkNotNullValue("build(...)", t);
               t.play();
               t.write(samples, 0, samples.length, 0);
               // Appending a full buffer of zeros pushes the tone's last samples through the
               // track, so the head position can actually reach samples.length.
               t.write(new short[t.getBufferSizeInFrames()], 0, t.getBufferSizeInFrames(), 0);
               // The wait cap is the tone length plus 1500 ms. For example, 24000 samples at 48000
               // Hz is 500 ms, giving a cap 2000 ms from now.
               long end = SystemClock.elapsedRealtime() + (samples.length * 1000L / 48000) + 1500;
               // The playback head is an int that wraps, so it is masked into a long and read as
               // an unsigned 32-bit count.
               while ((t.getPlaybackHeadPosition() & 0xFFFFFFFFL) < samples.length
                     && SystemClock.elapsedRealtime() < end) {
                  Thread.sleep(15L);
               }
               t.stop();
               t.release();
            } catch (Exception e) {
               Log.w("PTT", "pcm play", e);
            }
            return;
         }
         case 15: {
            final PttRecorder rec = (PttRecorder) target;
            boolean testRunning = HeadsetTestActivity.isResumed;
            rec.recording = false;
            return;
         }
         case 16: {
            final CancelFlag ca = (CancelFlag) target;
            Object silent;
            try {
               silent = AudioUtil.createTrack(8000, 200);
            } catch (Throwable e) {
               silent = new Failure(e);
            }
            // A Failure from createTrack is logged and turned into a null track. With no track,
            // the flag is reset and the job ends without playing anything.
            Throwable failed = Result.exceptionOf(silent);
            if (failed != null) {
               Log.w("PTT", "silent track", failed);
            }
            AudioTrack silentTrack = silent instanceof Failure ? null : (AudioTrack) silent;
            if (silentTrack == null) {
               ca.cancelled = false;
               return;
            }
            // 800 samples is 100 ms at 8000 Hz. Alternating +1 and -1 is the smallest non-zero
            // waveform, and a volume of 0.01 lowers it further.
            short[] quiet = new short[8000 / 10];
            for (int k = 0; k < quiet.length; k++) {
               quiet[k] = (k % 2 == 0) ? (short)  1 : (short)  -1;
            }
            try {
               silentTrack.setVolume(0.01f);
               silentTrack.play();
               while (ca.cancelled && silentTrack.write(quiet, 0, quiet.length, 0) >= 0) {
                  // keep writing until the flag clears or the track fails
               }
            } catch (Exception e) {
               Log.w("PTT", "silent", e);
            } finally {
               try { silentTrack.stop(); } catch (Throwable ignored) {}
               try { silentTrack.release(); } catch (Throwable ignored) {}
               // The finally block resets cancelled to false however the loop ended, matching the
               // no-track path above.
               ca.cancelled = false;
            }
            return;
         }
         case 17: {
            byte[] b = (byte[]) target;
            List entries = TtsPlayer.rates;
            // Any current speech is stopped before the bytes are parsed, so a rejected file still
            // ends what was playing.
            TtsPlayer.stopSpeaking();
            short[] samples = null;
            int rateHz = 0;
            // Only RIFF/WAVE data with at least a 44-byte header is parsed. Anything else leaves
            // samples null and is rejected below.
            if (b.length >= 44 && new String(b, 0, 4, Charsets.value).equals("RIFF")
                  && new String(b, 8, 4, Charsets.value).equals("WAVE")) {
               ByteBuffer buf = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
               short channels = 1;
               short bits = 16;
               // Chunks start after the 12-byte RIFF header. Each has a 4-byte id and a
               // little-endian 4-byte size, and they are walked until "data" or the end of the
               // array.
               int pos = 12;
               while (pos + 8 <= b.length) {
                  String id = new String(b, pos, 4, Charsets.value);
                  int size = buf.getInt(pos + 4);
                  // A size above Integer.MAX_VALUE reads as negative here and stops the walk.
                  if (size < 0) break;
                  if (id.equals("fmt ")) {
                     // These offsets follow the standard fmt layout counted from the chunk start:
                     // channels at +10, sample rate at +12 and bits per sample at +22.
                     channels = buf.getShort(pos + 10);
                     rateHz = buf.getInt(pos + 12);
                     bits = buf.getShort(pos + 22);
                  }
                  else if (id.equals("data")) {
                     // Only 16-bit audio with a known rate is accepted. A data chunk seen before
                     // fmt, or any other bit depth, leaves samples null.
                     if (rateHz > 0 && (bits == 16) && channels >= 1) {
                        // The byte count is clamped to what the array really holds, then converted
                        // to frames. Only the first channel of each interleaved frame is kept. For
                        // example, stereo data of size 400 gives 400/2/2 = 100 samples, read at
                        // pos+8, pos+12 and so on.
                        int n = Math.min(size, b.length - pos - 8) / 2 / channels;
                        short[] out = new short[n];
                        for (int i = 0; i < out.length; i++) {
                           out[i] = buf.getShort(pos + 8 + i * 2 * channels);
                        }
                        samples = out;
                     }
                     break;
                  }
                  // An odd-sized chunk is followed by one pad byte; for example, size 7 advances
                  // pos by 8+7+1 = 16.
                  pos = pos + 8 + size + (size & 1 /* chunks are word aligned */);
               }
            }
            if (samples == null) {
               Log.w("PTT", "tts: the sample is not a 16-bit WAV");
               return;
            }
            TtsPlayer.speakingId = -1;
            TtsPlayer.notifyQueueChanged();
            TtsPlayer.acquireFocusAndWakeLock();
            // rateHz is positive here because samples is only set when rateHz > 0. For example,
            // 16000 samples at 16000 Hz logs 1000 ms.
            Log.i("PTT", "tts sample " + (1000L * samples.length / rateHz) + " ms");
            ++TtsPlayer.utteranceCounter;
            String name = TextUtils2.concat(TtsPlayer.utteranceCounter, "w");
            TtsUtterance playing = new TtsUtterance(-1L, name, "", false, new AvatarLoader(name, 2));
            TtsPlayer.current = playing;
            playing.sampleFormat = 2;
            playing.channels = 1;
            // state carries the sample rate, which case 21 reads back and clamps to 8000–96000,
            // with 16000 as the fallback.
            playing.state = rateHz;
            // The samples are encoded again as little-endian 16-bit bytes so that feedAudio gets a
            // byte array.
            ByteBuffer bytes = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
            for (short s : samples) {
               bytes.putShort(s);
            }
            byte[] array = bytes.array();
            Checks.checkNotNullValue("array(...)", array);
            playing.feedAudio(array);
            // The EMPTY_SHORTS queued after the audio is the end marker that case 21 stops on.
            playing.queue.add(TtsUtterance.EMPTY_SHORTS);
            return;
         }
         case 18: {
            BoundedDeque queue = TtsPlayer.announceQueue;
            // Dropping the oldest entry when 20 are queued stops this add from growing the queue
            // past 20.
            if (queue.size >= 20) {
               queue.removeFirst();
            }
            final ChatMessage msg = (ChatMessage) target;
            queue.addLast(msg);
            Log.i("PTT", "announce chars=" + msg.text.length() + " queued=" + queue.size);
            List entries = TtsPlayer.rates;
            TtsPlayer.drainAnnouncements();
            return;
         }
         case 19: {
            AudioPlayer player = (AudioPlayer) target;
            AudioPlayer line = player;
            try {
               try {
                  ReentrantLock lock = PttFloorQueue.lock;
                  // The value returned by waitForTurn is logged as the wait in ms.
                  long waitForTurn = PttFloorQueue.waitForTurn(line.source, new ThunkCallable(13, line));
                  // A line that was stopped while waiting returns here. The finally block still
                  // releases its track, but it skips releasing the floor.
                  if (line.stopped) return;
                  if (!line.source.done) {
                     // totalFrames holds the wall-clock ms at which this line's turn began, used
                     // for the first-audio latency log.
                     line.totalFrames = System.currentTimeMillis();
                     Log.i("PTT", "line sid=" + line.timestamp + " start waited=" + waitForTurn + "ms queued=" + line.queue.size());
                     try {
                        line.track.play();
                     } catch (Throwable ignored) {
                     }
                     while (true) {
                        // take blocks until an item arrives. The EMPTY_SAMPLES marker or a
                        // finished source ends the loop.
                        Object next = line.queue.take();
                        if (next == AudioPlayer.EMPTY_SAMPLES || line.source.done) {
                           break;
                        }
                        // startTime counts the voice samples written, so while it is 0 a lead-in
                        // of sessionId/10 zero samples goes first. sessionId serves as the sample
                        // rate here (in render and in the ms log), so 16000 gives 1600 samples,
                        // which is 100 ms.
                        if (line.startTime == 0) {
                           line.writeSamples(new short[line.sessionId / 10]);
                           Log.i("PTT", "rx first audio " + (System.currentTimeMillis() - line.totalFrames) + " ms after its turn");
                        }
                        line.filter.process((short[]) next, ((short[]) next).length);
                        line.writeSamples((short[]) next);
                        line.startTime = line.startTime + ((short[]) next).length;
                     }
                     // A paused line whose source is not done ends with a short tone after the
                     // voice.
                     if (line.paused && !line.source.done) {
                        ToneSynth toneSynth = ToneSynth.instance;
                        short[] tone = ToneSynth.render(line.sessionId,
                              Lists.listOf(new Pair[]{new Pair(0, 60), new Pair(620, 120)}),
                              0.35f);
                        line.writeSamples(tone);
                     }
                     // write is captured before the zero padding, so the wait below ends once the
                     // real audio has played rather than the padding.
                     long write = line.writtenFrames;
                     short[] wsamples = new short[line.track.getBufferSizeInFrames()];
                     line.writeSamples(wsamples);
                     long end = System.currentTimeMillis() + 3000;
                     while (System.currentTimeMillis() < end && ((line.track.getPlaybackHeadPosition() & 0xFFFFFFFFL) < write)) {
                        Thread.sleep(20L);
                     }
                     // For example, startTime 32000 at sessionId 16000 logs 2000 ms.
                     Log.i("PTT", "rx played " + (1000 * line.startTime / line.sessionId) + " ms of voice");
                  }
               } catch (Exception exception) {
                  Log.w("PTT", "player", exception);
               }
            } finally {
               // pause, flush and stop are each guarded, so a failure in one still lets the track
               // reach release.
               try {
                  line.track.pause();
               } catch (Throwable ignored) {
               }
               try {
                  line.track.flush();
               } catch (Throwable ignored) {
               }
               try {
                  line.track.stop();
               } catch (Throwable ignored) {
               }
               line.track.release();
               // Only a line that was not stopped hands the floor back to PttFloorQueue.
               if (!line.stopped) {
                  Log.i("PTT", "line sid=" + line.timestamp + " end");
                  ReentrantLock floorLock = PttFloorQueue.lock;
                  PttFloorQueue.release(line.source);
               }
            }
            return;
         }
         case 20: {
            ((ThunkCallable) target).call();
            return;
         }
         case 21: {
            final TtsUtterance utterance = (TtsUtterance) target;
            short[] samples;
            try {
               // Waits up to 30 s for the first chunk; on timeout poll returns null, which is
               // handled below.
               samples = (short[]) utterance.queue.poll(30, TimeUnit.SECONDS);
            } catch (Exception e) {
               Log.w("PTT", "tts player", e);
               // A failure while waiting reports false, but only to an utterance that is not
               // closed. A closed utterance never gets the callback in this branch.
               if (utterance.closed) {
                  return;
               }
               utterance.callback.invoke(false);
               return;
            } catch (Throwable t) {
               if (!utterance.closed) {
                  utterance.callback.invoke(false);
               }
               // Errors and other non-Exception throwables still report failure first and are then
               // rethrown.
               throw t;
            }
            if (samples == null) {
               if (utterance.closed) {
                  return;
               }
               utterance.callback.invoke(false);
               return;
            }
            // When the first item is already the end marker there is nothing to play, and this is
            // reported as failure.
            if (samples == TtsUtterance.EMPTY_SHORTS) {
               if (utterance.closed) {
                  return;
               }
               utterance.callback.invoke(false);
               return;
            }
            AudioTrack audioTrack = null;
            long writtenSamples = 0;
            try {
               // Give the utterance up to two seconds to start.
               long deadline = System.currentTimeMillis() + 2000;
               // Polls every 10 ms for up to 2000 ms. If the utterance closes, the return below
               // runs, and finally skips the callback because it is closed.
               while (!utterance.started && !utterance.closed && System.currentTimeMillis() < deadline) {
                  Thread.sleep(10);
               }
               if (utterance.closed) {
                  return;
               }
               // The rate comes from state. Values from 8000 to 96000 are kept, so 22050 stays
               // 22050, while 0 becomes 16000.
               int rateHz = utterance.state >= 8000 && utterance.state < 96001
                     ? utterance.state : 16000;
               audioTrack = AudioUtil.createTrack(rateHz, 240);
               if (Build.VERSION.SDK_INT >= 31) {
                  try {
                     // On API 31 and above, playback starts once 60 ms of frames are buffered,
                     // which is 960 at 16000 Hz. A failure here is ignored.
                     TrackCompat.setStartThreshold(audioTrack, rateHz * 60 / 1000);
                  } catch (Throwable ignored) {
                  }
               }
               audioTrack.play();
               NetLog netLog = NetLog.instance;
               long utteranceId = utterance.utteranceId;
               // The delay is measured from utterance.startTime, on the elapsedRealtime clock,
               // until the track starts playing.
               long delayMs = SystemClock.elapsedRealtime() - utterance.startTime;
               String howWarm = !utterance.paused ? "phone's own voice" : (VoiceManager.loadTimeMs > 0 ? "voice loaded in " + VoiceManager.loadTimeMs + " ms" : "voice warm");
               netLog.log("timing tts " + utteranceId + ": words start " + delayMs + " ms after it was asked for (" + howWarm + ")");
               // Samples go out in 20 ms chunks: 16000/50 = 320 samples.
               int chunkSamples = rateHz / 50;
               long packetsWritten = 0;
               while (true) {
                  if (samples == TtsUtterance.EMPTY_SHORTS || utterance.closed) {
                     break;
                  }
                  for (int pos = 0; pos < samples.length; ) {
                     if (utterance.closed) {
                        break;
                     }
                     int chunkLen = Math.min(chunkSamples, samples.length - pos);
                     short[] chunk = ArrayUtils.copyRange(samples, pos, pos + chunkLen);
                     // The filter is applied only when the utterance is not paused.
                     if (!utterance.paused) {
                        utterance.filter.process(chunk, chunkLen);
                     }
                     int written = 0;
                     // write may accept less than it was asked for, so the loop continues until
                     // the chunk is done. A result of r <= 0 throws, the exception is caught
                     // below, and finally then reports writtenSamples > 0.
                     while (written < chunkLen) {
                        int r = audioTrack.write(chunk, written, chunkLen - written, AudioTrack.WRITE_BLOCKING);
                        if (r <= 0) {
                           throw new IllegalStateException("AudioTrack.write returned " + r);
                        }
                        written = written + r;
                     }
                     packetsWritten = packetsWritten + chunkLen;
                     writtenSamples = writtenSamples + chunkLen;
                     pos = pos + chunkLen;
                  }
                  // Blocks for the next item. The end marker or a close ends the outer loop.
                  samples = (short[]) utterance.queue.take();
               }
               if (utterance.closed) {
                  return;
               }
               // A full buffer of zeros flushes the last voice samples through the track before
               // the head position is checked.
               audioTrack.write(new short[audioTrack.getBufferSizeInFrames()], 0, audioTrack.getBufferSizeInFrames(), AudioTrack.WRITE_BLOCKING);
               long end = System.currentTimeMillis() + 3000;
               while (true) {
                  // The wait ends when the utterance closes, 3000 ms pass, or the head reaches
                  // packetsWritten. Each of these returns through finally, which sends the
                  // callback.
                  if (utterance.closed || System.currentTimeMillis() >= end || ((audioTrack.getPlaybackHeadPosition() & 0xFFFFFFFFL) >= packetsWritten)) {
                     Log.i("PTT", "tts played " + (1000 * writtenSamples / rateHz) + " ms rate=" + rateHz);
                     return;
                  }
                  Thread.sleep(20);
               }
            } catch (Exception e) {
               Log.w("PTT", "tts player", e);
            } finally {
               if (audioTrack != null) {
                  try {
                     try {
                        try {
                           audioTrack.pause();
                        } catch (Throwable ignored) {
                        }
                        audioTrack.flush();
                     } catch (Throwable ignored) {
                     }
                     audioTrack.stop();
                  } catch (Throwable ignored) {
                  }
                  audioTrack.release();
               }
               // Success means at least one full chunk was written, so a write failure after the
               // first chunk still reports true.
               if (!utterance.closed) {
                  utterance.callback.invoke(writtenSamples > 0);
               }
            }
            return;
         }
         case 22: {
            final VoicePack pack = (VoicePack) target;
            VoiceLibraryManager voiceLibraryManager = VoiceLibraryManager.instance;
            // archive is the partial download. sumFile keeps the sha that the partial file was
            // started for.
            File archive = new File(VoiceLibraryManager.rootDir, "lib-" + pack.id + ".zip.part");
            File sumFile = new File(VoiceLibraryManager.rootDir, "lib-" + pack.id + ".zip.sha");
            try {
               VoiceLibraryManager.rootDir.mkdirs();
               Object ok;
               try {
                  ok = FileUtils.readText(sumFile);
               } catch (Throwable e) {
                  ok = new Failure(e);
               }
               // An unreadable sumFile counts as no recorded sha. When the recorded sha differs
               // from pack.sha, the partial file is deleted and the new sha is written, so a
               // leftover .part survives only for the same sha.
               if (!Checks.areEqual(ok instanceof Failure ? null : ok, pack.sha)) {
                  archive.delete();
                  FileUtils.writeText(sumFile, pack.sha);
               }
               VoiceLibraryManager.download(pack, archive);
               // The length must match pack.size exactly before the checksum is computed.
               if (archive.length() != pack.size) {
                  throw new Exception("incomplete (" + archive.length() + " of " + pack.size + " bytes)");
               }
               String got = IoUtils.checksum(archive);
               // On a mismatch the archive is deleted so the next attempt starts from nothing.
               if (!Checks.areEqual(got, pack.sha)) {
                  archive.delete();
                  throw new Exception("checksum mismatch");
               }
               // After install, both files are removed and waitUntil goes back to 0, so no delay
               // blocks the next attempt.
               VoiceLibraryManager.install(pack, archive);
               archive.delete();
               sumFile.delete();
               VoiceLibraryManager.waitUntil = 0L;
               Log.i("PTT", "voice library: installed " + pack.id);
               NetLog.instance.log("voice library: installed " + pack.id + " (" + pack.label + ")");
            } catch (ServerBusyException busy) {
               // A busy server sets the retry time from the delay it gives. A pack no longer
               // listed also resets lastFetchTime. Other failures record the pack in lastFailed.
               // Both of those last two cases retry after 2 min.
               VoiceLibraryManager.waitUntil = System.currentTimeMillis() + busy.requestId;
               Log.i("PTT", "voice library: server busy, again in " + busy.requestId / 1000 + " s");
            } catch (NotInLibraryException nb) {
               Log.i("PTT", "voice library: " + pack.id + " is gone");
               VoiceLibraryManager.lastFetchTime = 0L;
               VoiceLibraryManager.waitUntil = System.currentTimeMillis() + 120000;
            } catch (Exception e) {
               Log.w("PTT", "voice library: download " + pack.id + ": " + e.getMessage());
               NetLog.instance.log("voice library: download failed: " + e.getMessage());
               VoiceLibraryManager.lastFailed = pack.id;
               VoiceLibraryManager.waitUntil = System.currentTimeMillis() + 120000;
            }
            // Reached after success and after each caught exception: the download marker is
            // cleared, the library is refreshed and VoiceTask(1) is posted to the main handler.
            VoiceLibraryManager.downloading = null;
            VoiceLibraryManager.refresh();
            AppExecutors.mainHandler.post(new VoiceTask(1));
            return;
         }
         case 23: {
            Set recorded = VoiceStudioActivity.SAMPLE_RATES;
            VoiceStudioActivity voiceStudio = (VoiceStudioActivity) target;
            boolean alive = ViewHelpers.isAlive(voiceStudio);
            // Recording toggles automatically only if every condition holds: the activity is alive
            // and not finishing, has no recorder, is not busy, is in "read" mode, has a next
            // script, and the "auto" preference, which defaults to true, is on.
            if (alive && !voiceStudio.isFinishing() && voiceStudio.recorder == null
                  && !voiceStudio.busy.get() && Checks.areEqual(voiceStudio.mode, "read")
                  && voiceStudio.nextScript != null
                  && ((SharedPreferences) voiceStudio.prefs.getValue()).getBoolean("auto", true)) {
               voiceStudio.toggleRecording();
            }
            return;
         }
         case 24: {
            ((UiContext) target).invalidateOptionsMenu();
            return;
         }
         case 25: {
            androidx.activity.j_2 pendingrunnable = (androidx.activity.j_2) target;
            Runnable runnable = pendingrunnable.b;
            // Runs the stored Runnable, then clears it, so running this task again does nothing
            // until b is set again.
            if (runnable != null) {
               runnable.run();
               pendingrunnable.b = null;
            }
            return;
         }
         case 26: {
            androidx.activity.l_2.a((androidx.activity.l_2) target);
            return;
         }
         case 27: {
            loadEmojiFont();
            return;
         }
         case 28: {
            androidx.lifecycle.B_2 startStopCounter = (androidx.lifecycle.B_2) target;
            Checks.checkNotNullParameter("this$0", startStopCounter);
            int i = startStopCounter.b;
            t_2 backgroundJob = startStopCounter.f;
            // Checks b first: at 0 it sets c and dispatches ON_PAUSE. The check on a then sees
            // that c, so ON_STOP can follow in the same run, after which d is set.
            if (i == 0) {
               startStopCounter.c = true;
               backgroundJob.d(androidx.lifecycle.l_2.ON_PAUSE);
            }
            if (startStopCounter.a == 0 && startStopCounter.c) {
               backgroundJob.d(androidx.lifecycle.l_2.ON_STOP);
               startStopCounter.d = true;
            }
            return;
         }
         // Any kind not matched above, including values beyond 28, ends up here.
         default: {
            ((com.google.android.material.timepicker.e_2) target).f();
            return;
         }
      }
   }

   /**
    * Loads an emoji font through a font request and reports the result to the callback in h. A
    * non-OK result code or a null typeface or mapped buffer goes to onFailed instead of onLoaded.
    */
   private final void loadEmojiFont()
   {
      o_2 self = (o_2) target;
      synchronized (self.d) {
         // Returns at once when h is null under lock d, before any font request is made.
         if (self.h == null) {
            return;
         }
      }
      try {
         FontRequestResult requestresult = self.b();
         int code = requestresult.resultCode;
         if (code == 2) {
            synchronized (self.d) {
            }
         }
         // Any code other than 0 throws here and is handled by the catch below, which calls
         // onFailed.
         if (code != 0) {
            throw new RuntimeException("fetchFonts result is not OK. (" + code + ")");
         }
         EmojiMetadata metadata;
         try {
            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
            FontLoader fontLoader = self.c;
            Context context = self.a;
            fontLoader.getClass();
            Typeface typeface = TypefaceHelper.createTypeface(context, new FontRequestResult[]{requestresult}, 0);
            MappedByteBuffer mappedByteBuffer = ViewHelpers.mapFont(self.a, requestresult.uri);
            if (mappedByteBuffer == null || typeface == null) {
               throw new RuntimeException("Unable to open file.");
            }
            // The Trace sections are nested, and each endSection sits in a finally block, so begin
            // and end stay paired on the thread even when building fails.
            try {
               Trace.beginSection("EmojiCompat.MetadataRepo.create");
               metadata = new EmojiMetadata(typeface, ViewHelpers.readMetadata(mappedByteBuffer));
            } finally {
               Trace.endSection();
            }
         } finally {
            Trace.endSection();
         }
         synchronized (self.d) {
            // h is read again under the same lock d that guarded the first check.
            ViewHelpers callback = (ViewHelpers) self.h;
            if (callback != null) {
               callback.onLoaded(metadata);
            }
         }
         // a() is called on both the success path and the failure path.
         self.a();
      } catch (Throwable t) {
         synchronized (self.d) {
            ViewHelpers callback = (ViewHelpers) self.h;
            if (callback != null) {
               callback.onFailed(t);
            }
         }
         self.a();
      }
   }
}
