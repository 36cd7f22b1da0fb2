/*
 * Static aliases over AsrService: isReady is hasModel, and recognize passes the PCM, sample rate,
 * sink and completion function to transcribe unchanged.
 */
package app;

import kotlin.jvm.functions.Function1;

import app.ui.AsrService;
import app.ui.ResultSink;

// AsrService under the name the voice studio uses: whether a model is there, and recognize.
public class Asr extends AsrService {
    public static boolean isReady() {
        return hasModel();
    }

    public static void recognize(short[] pcm, int sampleRate, ResultSink sink, Function1 then) {
        transcribe(pcm, sampleRate, sink, then);
    }
}
