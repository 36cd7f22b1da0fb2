/*
 * Goes through recorded sample chunks from startIndex onward. For each chunk it posts an
 * UploadTask to the main thread, trims silence, analyses the trimmed samples, and uploads clips
 * whose verdict is neither "nothing" nor "short", with a transcript and check results. The loop
 * stops when the activity is marked destroyed or when an upload throws, and it records the failing
 * index and message. It then always posts a VoiceSaveTask2 carrying the last upload result, the
 * failure details, the accepted count, the full sample array and the chunk list.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONObject;

import xin.ymgymg.ptt.VoiceStudioActivity;

public class VoiceChunkTask implements Runnable {
    public final int startCount;

    public final int startIndex;

    public final ArrayList chunks;

    public final VoiceStudioActivity activity;

    public final long sessionId;

    public final short[] pcmData;

    public VoiceChunkTask(int i, int i2, ArrayList arrayList, VoiceStudioActivity voiceStudioActivity, long j, short[] sArr) {
        this.startCount = i;
        this.startIndex = i2;
        this.chunks = arrayList;
        this.activity = voiceStudioActivity;
        this.sessionId = j;
        this.pcmData = sArr;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            int startCount = this.startCount;
            int chunkIndex = this.startIndex;
            ArrayList chunks = this.chunks;
            VoiceStudioActivity activity = this.activity;
            long sessionId = this.sessionId;
            short[] pcmData = this.pcmData;

            x1.i_2 accepted = new x1.i_2();
            // The count starts at startCount, so the final total includes chunks accepted before
            // this run.
            accepted.a = startCount;

            D1.g lastRequest = new D1.g();

            x1.i_2 failAt = new x1.i_2();
            // -1 means no upload failed; any other value is the index of the chunk that threw.
            failAt.a = -1;

            D1.g reason = new D1.g();
            reason.b = "";

            // The same 48000 rate is passed to trimming, analysis, transcription and upload, so
            // each chunk is treated as 48 kHz audio.
            int sampleRate = 48000;
            int size = chunks.size();
            // destroyed is checked before each chunk, so a chunk already in progress still
            // finishes.
            for (; chunkIndex < size && !activity.destroyed; chunkIndex++) {
                activity.postToMain(new UploadTask(activity, chunkIndex, chunks));

                short[] pcm = AudioSilenceTrimmer.trimSilence((short[]) chunks.get(chunkIndex), sampleRate);

                SpeechResult result = AudioSilenceTrimmer.analyze(pcm, sampleRate);
                // Chunks judged "nothing" or "short" are skipped without counting them or marking
                // a failure.
                if (!x1.e_2.a(result.verdict, "nothing") && !x1.e_2.a(result.verdict, "short")) {
                    String text = VoiceStudioActivity.transcribe(pcm, sampleRate);
                    JSONObject put = new JSONObject().put("source", "free").put("text", text).put("speech_ms", result.speechMs)
                            .put("checks", VoiceStudioActivity.checksJson(result));

                    try {
                        x1.e_2.b(put);
                        lastRequest.b = VoiceStudioActivity.uploadClip(sessionId, pcm, sampleRate, put);
                        // The count goes up only after uploadClip returns without throwing.
                        accepted.a++;
                    } catch (Exception exception) {
                        failAt.a = chunkIndex;
                        String localizedMessage = exception.getMessage();
                        if (localizedMessage == null) {
                            localizedMessage = "";
                        }
                        reason.b = localizedMessage;
                        // The first failing upload ends the loop, and the later chunks are not
                        // tried.
                        break;
                    }
                }
            }

            // Posted even when the loop ended early, including after the activity was destroyed.
            activity.postToMain(new VoiceSaveTask2(activity, lastRequest, failAt, reason, accepted, pcmData, chunks));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
