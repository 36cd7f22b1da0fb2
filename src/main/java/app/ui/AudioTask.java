/*
 * Implements one Runnable that does one of three jobs, chosen by kind. Kind 0 streams a PCM buffer
 * into an AudioTrack in chunks while that track is still HeadsetAudio.studioTrack, then clears
 * that field and releases the track. Kind 1 loads one voice-pack sample, from the local cache when
 * its ready marker matches the pack version and otherwise from the API, and posts the bytes or the
 * error to the main handler. Any other kind passes sampleIndex and payload on to the target's b.k.
 */
package app.ui;

import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import app.tasks.TaskRunner;

public final class AudioTask implements Runnable {

    public final int kind;
    public final Object target;
    /**
     * For kind 0 this is the frame count that sets the chunk size; for kind 1 it is the sample
     * number to load.
     */
    public final int sampleIndex;
    public final Object payload;

    public AudioTask(int i, int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.sampleIndex = i;
        this.payload = payload;
    }

    /**
     * Kind-0 constructor; the track belongs to this task from now on, because run always releases
     * it in the finally block.
     */
    public AudioTask(AudioTrack audioTrack, short[] samples, int frameCount) {
        this.kind = 0;
        this.target = audioTrack;
        this.payload = samples;
        this.sampleIndex = frameCount;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                AudioTrack t = (AudioTrack) this.target;
                short[] pcm = (short[]) this.payload;
                try {
                    t.play();
                    int i = 0;
                    // Playback stops early once HeadsetAudio.studioTrack points to a different
                    // track, so replacing that field is enough to stop this loop.
                    while (i < pcm.length && HeadsetAudio.studioTrack == t) {
                        // Writes at most a tenth of frameCount per call, for example 1600 samples
                        // when frameCount is 16000, and always stops at the end of the buffer;
                        // mode 1 is AudioTrack.WRITE_NON_BLOCKING.
                        int w = t.write(pcm, i, Math.min(this.sampleIndex / 10, pcm.length - i), 1);
                        if (w >= 0) {
                            if (w == 0) {
                                // A zero return means the track accepted nothing this time, so the
                                // loop waits 20 ms and retries at the same offset; a negative
                                // error code ends the loop.
                                Thread.sleep(20);
                            } else {
                                i += w;
                            }
                        } else {
                            break;
                        }
                    }
                    if (HeadsetAudio.studioTrack == t) {
                        // The 500 ms wait happens only when this track was not replaced, so a
                        // stopped track is cleaned up at once.
                        Thread.sleep(500);
                    }
                } catch (Exception e) {
                    Log.w("PTT", "studio: playing", e);
                } finally {
                    // Clears the shared field under the HeadsetAudio.instance lock, and only if it
                    // still points to this track, so a newer track set meanwhile is left alone.
                    synchronized (HeadsetAudio.instance) {
                        if (HeadsetAudio.studioTrack == t) {
                            HeadsetAudio.studioTrack = null;
                        }
                    }
                    try {
                        // stop can throw for a track in a bad state; that is ignored so that
                        // release below still runs.
                        t.stop();
                    } catch (Throwable ignored) {
                    }
                    t.release();
                }
                break;
            }
            case 1: {
                VoicePack pack = (VoicePack) this.target;
                int index = this.sampleIndex;
                try {
                    Object lock = VoicePacks.cache;
                    File cached = new File(VoicePacks.libDir(pack.id), "samples/" + index + ".wav");
                    byte[] bytes;
                    // The cached file is used only when x1.e_2.a accepts the ready marker against
                    // pack.version and the file exists; otherwise the sample is fetched from
                    // /api/voices/{id}/sample/{index}.
                    if (x1.e_2.a(VoicePacks.readReadyMarker(pack.id), pack.version) && cached.isFile()) {
                        bytes = u1.j_2.k0(cached);
                    } else {
                        ApiClient client = ApiClient.instance;
                        bytes = ApiClient.fetchBytes("/api/voices/" + pack.id + "/sample/" + index);
                    }
                    Log.i("PTT", "voice library: sample " + index + " of " + pack.id + " (" + bytes.length + " bytes)");
                    List history = HistoryStore.items;
                    // The bytes are handed to the main thread in a kind-17 TaskRunner; any failure
                    // before this point goes to the catch instead.
                    AppExecutors.mainHandler.post(new TaskRunner(17, bytes));
                } catch (Exception e2) {
                    Log.w("PTT", "voice library: sample: " + e2.getMessage());
                    Handler handler = AppExecutors.mainHandler;
                    // The payload is read as the error listener only on this path, and the
                    // exception reaches it on the main handler through a kind-15 ListenAction.
                    DiagnosticsCallback3 listener = (DiagnosticsCallback3) this.payload;
                    handler.post(new ListenAction(listener, 15, e2));
                }
                break;
            }
            default:
                ((Y.a_2) this.target).b.k(this.sampleIndex, (Serializable) this.payload);
                break;
        }
    }
}
