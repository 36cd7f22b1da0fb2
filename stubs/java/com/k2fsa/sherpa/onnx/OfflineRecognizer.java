// Stand-in for sherpa-onnx's OfflineRecognizer (com.k2fsa.sherpa.onnx, which no registry here serves). It loads no model:
// a stream takes the samples it is given, and every result has an empty text.
package com.k2fsa.sherpa.onnx;

import android.content.res.AssetManager;

public final class OfflineRecognizer {
    public final OfflineRecognizerConfig config;

    public OfflineRecognizer(AssetManager assetManager, OfflineRecognizerConfig config) {
        this.config = config;
    }

    public OfflineStream createStream() {
        return new OfflineStream();
    }

    public void decode(OfflineStream stream) {
    }

    public OfflineRecognizerResult getResult(OfflineStream stream) {
        return new OfflineRecognizerResult("");
    }

    /**
     * Empty here, where the library frees the native recognizer it holds.
     */
    public void release() {
    }
}
