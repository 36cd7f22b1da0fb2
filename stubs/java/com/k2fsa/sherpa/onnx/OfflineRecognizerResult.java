// Stand-in for sherpa-onnx's OfflineRecognizerResult (com.k2fsa.sherpa.onnx, which no registry here serves): the text alone.
package com.k2fsa.sherpa.onnx;

public final class OfflineRecognizerResult {
    private final String text;

    public OfflineRecognizerResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
