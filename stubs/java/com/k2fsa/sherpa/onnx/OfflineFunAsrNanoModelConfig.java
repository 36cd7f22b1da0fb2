// Stand-in for sherpa-onnx's OfflineFunAsrNanoModelConfig (com.k2fsa.sherpa.onnx, which no registry here serves). The app
// calls the Kotlin default-argument constructor: a bit set in mask takes that parameter's default; the marker is always
// null. The tokenizer is a directory.
package com.k2fsa.sherpa.onnx;

public final class OfflineFunAsrNanoModelConfig {
    public final String encoderAdaptor;
    public final String llm;
    public final String embedding;
    public final String tokenizer;
    public final String systemPrompt;
    public final String userPrompt;
    public final int maxNewTokens;
    public final float temperature;
    public final float topP;
    public final int seed;
    public final String language;
    public final boolean itn;
    public final String hotwords;

    public OfflineFunAsrNanoModelConfig(String encoderAdaptor, String llm, String embedding, String tokenizer,
            String systemPrompt, String userPrompt, int maxNewTokens, float temperature, float topP, int seed,
            String language, boolean itn, String hotwords, int mask, Object marker) {
        this.encoderAdaptor = (mask & 1) != 0 ? "" : encoderAdaptor;
        this.llm = (mask & 1 << 1) != 0 ? "" : llm;
        this.embedding = (mask & 1 << 2) != 0 ? "" : embedding;
        this.tokenizer = (mask & 1 << 3) != 0 ? "" : tokenizer;
        this.systemPrompt = (mask & 1 << 4) != 0 ? "You are a helpful assistant." : systemPrompt;
        this.userPrompt = (mask & 1 << 5) != 0 ? "语音转写：" : userPrompt;
        this.maxNewTokens = (mask & 1 << 6) != 0 ? 512 : maxNewTokens;
        this.temperature = (mask & 1 << 7) != 0 ? 1e-6f : temperature;
        this.topP = (mask & 1 << 8) != 0 ? 0.8f : topP;
        this.seed = (mask & 1 << 9) != 0 ? 42 : seed;
        this.language = (mask & 1 << 10) != 0 ? "" : language;
        this.itn = (mask & 1 << 11) != 0 || itn;
        this.hotwords = (mask & 1 << 12) != 0 ? "" : hotwords;
    }
}
