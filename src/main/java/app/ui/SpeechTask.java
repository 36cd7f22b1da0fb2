/*
 * Runs speech recognition on a 16-bit PCM clip. It first measures how much of the clip is loud
 * enough to count as speech, and skips recognition when that is below 200 ms. Otherwise it
 * converts the samples to floats and decodes them through AsrModelManager, with one retry after
 * releasing the recognizer. Both outcomes reach the callback through a task posted to
 * AppExecutors.mainHandler: CallbackRunner when skipped, DeferredCallback with the text and
 * timings otherwise.
 */
package app.ui;

import android.util.Log;

import java.util.List;

import kotlin.jvm.functions.Function1;

import app.intrinsics.Checks;
import app.intrinsics.LongHolder;

public final class SpeechTask implements Runnable {

    public final short[] samples;
    public final int sampleRate;
    public final AsrEngine model;
    public final Function1 callback;
    public final long timestamp;
    public final ResultSink resultSink;

    public SpeechTask(short[] sArr, int i, AsrEngine aVar, Function1 function1, long j, ResultSink v6) {
        this.samples = sArr;
        this.sampleRate = i;
        this.model = aVar;
        this.callback = function1;
        this.timestamp = j;
        this.resultSink = v6;
    }

    @Override
    public final void run() {
        short[] samples = this.samples;
        int n = this.sampleRate;
        AsrEngine asrEngine_ = this.model;
        Function1 v2_ = this.callback;
        long j = this.timestamp;
        ResultSink v6_ = this.resultSink;

        Checks.checkNotNullParameter("pcm", samples);

        int n_speech;
        double sum;
        int win;

        // count 20 ms windows whose RMS level is above the speech threshold
        n_speech = 0;
        // A window is sampleRate / 50 samples, which is 20 ms; at 16000 Hz that is 320 samples.
        // Trailing samples that do not fill a whole window are never measured.
        win = n / 50;

        int n_ = 0;
        sum = 0.0d;

        while (true) {
            int n_2 = n_ + win;

            if (n_2 <= samples.length) {

                int i4 = n_;

                double sum_ = 0.0d;
                while (i4 < n_2) {
                    double d = samples[i4];
                    sum_ += d * d;
                    i4++;
                }

                // This is the mean square of the window, and its root is the RMS level compared
                // against 700 on the 16-bit sample scale.
                double peak = sum_ / win;
                sum = Math.sqrt(peak);

                if (sum > 700.0) {
                    n_speech++;
                }
                n_ = n_2;
            } else {

                // For example, 9 loud windows give 180 ms, below 200, so recognition is skipped,
                // while 10 windows (200 ms) proceed. The logged clip length is samples * 1000 /
                // sampleRate, so 32000 samples at 16000 Hz give 2000 ms.
                if (n_speech * 20 < 200) {
                    int n_4 = samples.length;

                    StringBuilder a = new StringBuilder("asr skipped: only ");
                    a.append(n_speech * 20);
                    a.append(" ms of speech in ");
                    a.append((n_4 * 1000L) / n);
                    a.append(" ms");
                    Log.i("PTT", a.toString());
                    AppExecutors.mainHandler.post(new CallbackRunner(v2_, 1));
                    return;
                }

                int i = samples.length;
                float[] fArr = new float[i];
                for (int i2 = 0; i2 < i; i2++) {
                    // Dividing by 32768 maps -32768 to -1.0 and 32767 to just under 1.0.
                    fArr[i2] = samples[i2] / 32768.0f;
                }

                String strB = null;
                x1.j_2 jt_done = new x1.j_2();
                x1.j_2 jt_start = new x1.j_2();

                try {
                    // The retry reuses the same two holders, so VoiceResult gets whatever the last
                    // attempt stored in them.
                    strB = AsrModelManager.decodeSamples(asrEngine_, jt_start, j, fArr, n, jt_done, samples);

                } catch (Throwable th) {

                    Log.w("PTT", "asr failed, trying once more", th);
                    try {
                        List models = AsrModelManager.models;
                        // The recognizer is released after the first failure so the retry starts
                        // fresh. A second failure is logged to NetLog and leaves the text null,
                        // and DeferredCallback still receives that null text.
                        AsrModelManager.releaseRecognizer();
                        strB = AsrModelManager.decodeSamples(asrEngine_, jt_start, j, fArr, n, jt_done, samples);

                    } catch (Throwable th2) {
                        Log.w("PTT", "asr failed", th2);

                        NetLog netLog = NetLog.instance;
                        StringBuilder a_ = new StringBuilder("voice to text failed: ");
                        a_.append(th2.getClass().getSimpleName());

                        netLog.log(a_.toString());
                        strB = null;
                    }
                }

                VoiceResult voiceResult = new VoiceResult(asrEngine_.name, AsrModelManager.loadStartMs, AsrModelManager.loadDurationMs, jt_start.a, jt_done.a);
                AppExecutors.mainHandler.post(new DeferredCallback(strB, v6_, voiceResult, v2_));
                return;
            }
        }
    }
}
