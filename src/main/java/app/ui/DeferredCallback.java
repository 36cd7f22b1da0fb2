/*
 * A Runnable that first hands the stored VoiceResult to the ResultSink, but only if both key and
 * sink are non-null. It then always calls the callback with the key, which may be null.
 */
package app.ui;

import kotlin.jvm.functions.Function1;

public final class DeferredCallback implements Runnable {

    public final Function1 callback;

    public final String key;

    public final ResultSink sink;

    public final VoiceResult result;

    public DeferredCallback(String str, ResultSink resultSink, VoiceResult voiceResult, Function1 function1) {
        this.key = str;
        this.sink = resultSink;
        this.result = voiceResult;
        this.callback = function1;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str = this.key;
        if (str != null) {
            ResultSink resultSink = this.sink;
            if (resultSink != null) {
                resultSink.invoke(this.result);
            }
        }
        // Runs even when key is null, so the callback is told about completion in every case.
        this.callback.invoke(str);
    }
}
