// Stand-in for sherpa-onnx's OfflineRecognizerConfig (com.k2fsa.sherpa.onnx, which no registry here serves). The app calls
// the Kotlin default-argument constructor: a bit set in mask takes that parameter's default; the marker is always null.
// The app always gives the two configs. The homophone replacer and the last slot (which no upstream release has) are never given and stay null.
package com.k2fsa.sherpa.onnx;

public final class OfflineRecognizerConfig {
    public final FeatureConfig featConfig;
    public final OfflineModelConfig modelConfig;
    public final String decodingMethod;
    public final int maxActivePaths;
    public final String hotwordsFile;
    public final float hotwordsScore;
    public final String ruleFsts;
    public final String ruleFars;
    public final float blankPenalty;

    public OfflineRecognizerConfig(FeatureConfig featConfig, OfflineModelConfig modelConfig, Object hr, String decodingMethod,
            int maxActivePaths, String hotwordsFile, float hotwordsScore, String ruleFsts, String ruleFars, float blankPenalty,
            Object extra, int mask, Object marker) {
        // featConfig and modelConfig are kept as given even with mask bits 0 and 1 set, where the
        // Kotlin class builds defaults; hr is dropped.
        this.featConfig = featConfig;
        this.modelConfig = modelConfig;
        this.decodingMethod = (mask & 1 << 3) != 0 ? "greedy_search" : decodingMethod;
        this.maxActivePaths = (mask & 1 << 4) != 0 ? 4 : maxActivePaths;
        this.hotwordsFile = (mask & 1 << 5) != 0 ? "" : hotwordsFile;
        this.hotwordsScore = (mask & 1 << 6) != 0 ? 1.5f : hotwordsScore;
        this.ruleFsts = (mask & 1 << 7) != 0 ? "" : ruleFsts;
        this.ruleFars = (mask & 1 << 8) != 0 ? "" : ruleFars;
        this.blankPenalty = (mask & 1 << 9) != 0 ? 0.0f : blankPenalty;
    }
}
