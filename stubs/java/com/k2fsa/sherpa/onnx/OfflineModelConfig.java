// Stand-in for sherpa-onnx's OfflineModelConfig (com.k2fsa.sherpa.onnx, which no registry here serves). The app calls the
// Kotlin default-argument constructor: a bit set in mask takes that parameter's default; the marker is always null. The
// model families the app never uses are typed Object and stay null.
package com.k2fsa.sherpa.onnx;

/**
 * Drops the Object-typed model families, and keeps the given paraformer, senseVoice and funasrNano
 * even when their mask bit is set, where the Kotlin class builds a default config.
 */
public final class OfflineModelConfig {
    public final OfflineParaformerModelConfig paraformer;
    public final OfflineSenseVoiceModelConfig senseVoice;
    public final OfflineFunAsrNanoModelConfig funasrNano;
    public final String teleSpeech;
    public final int numThreads;
    public final boolean debug;
    public final String provider;
    public final String modelType;
    public final String tokens;
    public final String modelingUnit;
    public final String bpeVocab;

    public OfflineModelConfig(Object transducer, OfflineParaformerModelConfig paraformer, Object whisper, Object fireRedAsr,
            Object moonshine, Object nemo, OfflineSenseVoiceModelConfig senseVoice, Object dolphin, Object zipformerCtc,
            Object wenetCtc, Object omnilingual, Object medasr, OfflineFunAsrNanoModelConfig funasrNano, Object qwen3Asr,
            Object fireRedAsrCtc, Object canary, Object cohereTranscribe, String teleSpeech, int numThreads, boolean debug,
            String provider, String modelType, String tokens, String modelingUnit, String bpeVocab, int mask, Object marker) {
        this.paraformer = paraformer;
        this.senseVoice = senseVoice;
        this.funasrNano = funasrNano;
        this.teleSpeech = (mask & 1 << 17) != 0 ? "" : teleSpeech;
        this.numThreads = (mask & 1 << 18) != 0 ? 1 : numThreads;
        this.debug = (mask & 1 << 19) == 0 && debug;
        this.provider = (mask & 1 << 20) != 0 ? "cpu" : provider;
        this.modelType = (mask & 1 << 21) != 0 ? "" : modelType;
        this.tokens = (mask & 1 << 22) != 0 ? "" : tokens;
        this.modelingUnit = (mask & 1 << 23) != 0 ? "cjkchar" : modelingUnit;
        this.bpeVocab = (mask & 1 << 24) != 0 ? "" : bpeVocab;
    }
}
