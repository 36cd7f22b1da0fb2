/*
 * Picks, downloads, checks and runs offline speech recognisers from the static MODELS list,
 * keeping at most one native OfflineRecognizer loaded in static state. chooseModel decides which
 * installed model to use, transcribe queues work on a single-thread executor, and decodeSamples
 * loads the recognizer through getRecognizer and decodes one clip. getRecognizer reuses the loaded
 * recognizer when loadedModelId matches, and otherwise calls releaseRecognizer before building a
 * new one, so swapping models frees the old one first. rootDir and HeadsetAudio.prefs must be set
 * before modelDir or chooseModel run, because each path ends in a throw when its value is null.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.k2fsa.sherpa.onnx.FeatureConfig;
import com.k2fsa.sherpa.onnx.OfflineFunAsrNanoModelConfig;
import com.k2fsa.sherpa.onnx.OfflineModelConfig;
import com.k2fsa.sherpa.onnx.OfflineParaformerModelConfig;
import com.k2fsa.sherpa.onnx.OfflineRecognizer;
import com.k2fsa.sherpa.onnx.OfflineRecognizerConfig;
import com.k2fsa.sherpa.onnx.OfflineSenseVoiceModelConfig;
import com.k2fsa.sherpa.onnx.OfflineStream;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function1;

// In-process ASR, shared across activities.
//
// MODELS is the built-in catalogue. Model files are too large for the APK, so
// they are downloaded from Hugging Face (or its mirror) into a per-model
// directory under rootDir; a model counts as installed once every file has its
// expected size. The default model is picked by device RAM.
public class AsrService {
    public static volatile int modelLoadGen;
    public static volatile long loadDurationMs;
    /**
     * An empty string means nothing is loaded; it is set only after a recognizer has been built,
     * and releaseRecognizer clears it.
     */
    public static volatile String loadedModelId = "";
    /**
     * Taken with SystemClock.elapsedRealtime just before the native constructor runs, while
     * loadDurationMs is measured with the wall clock.
     */
    public static volatile long loadStartMs;
    public static volatile AsrEngine pendingModel;
    public static volatile AsrEngine downloadingModel;
    /**
     * Only getRecognizer and releaseRecognizer change this, and getRecognizer reuses it only while
     * loadedModelId names the same model.
     */
    public static OfflineRecognizer recognizer;
    public static File rootDir;
    /**
     * Each TimestampedText carries the expected byte length first, then the path relative to the
     * model directory, then a hash or null; isModelComplete checks only the length. Names with a
     * slash, such as the Qwen3-0.6B tokenizer files, land in a subdirectory of the model
     * directory.
     */
    public static final List<AsrEngine> MODELS = l1.j_2.j0(new AsrEngine[]{new AsrEngine("best", "csukuangfj/sherpa-onnx-funasr-nano-int8-2025-12-30", "funasr-nano", l1.j_2.j0(new TimestampedText[]{new TimestampedText(155584380L, "embedding.int8.onnx", "95e61cd0c9c3b9543339a4cf973c95c116815e745ccc1e0285cbd81f76d18644"), new TimestampedText(237792748L, "encoder_adaptor.int8.onnx", "f36dea2e30fbc33b5db1d7a7265cc976c5e5586c77b042d5adb1ad27c72db422"), new TimestampedText(600356593L, "llm.int8.onnx", "dfbf9aa3be41bccc257587f151e15c63fbe1b549f2b517f5ccd5bdce3bf4322a"), new TimestampedText(11422654L, "Qwen3-0.6B/tokenizer.json", "aeb13307a71acd8fe81861d94ad54ab689df773318809eed3cbe794b4492dae4"), new TimestampedText(2776833L, "Qwen3-0.6B/vocab.json", "ca10d7e9fb3ed18575dd1e277a2579c16d108e32f27439684afa0e10b1440910"), new TimestampedText(1671853L, "Qwen3-0.6B/merges.txt", null)}), 1010, "asr.model_best", "asr.model_best_desc"), new AsrEngine("zh", "csukuangfj/sherpa-onnx-paraformer-zh-small-2024-03-09", "paraformer-zh-small", l1.j_2.j0(new TimestampedText[]{new TimestampedText(81828675L, "model.int8.onnx", "3ef6c19369b912f7caf3cef8e545c5ccd1a33d9d7ec792a46668dc41c4b229ec"), new TimestampedText(75352L, "tokens.txt", null)}), 82, "asr.model_zh", "asr.model_zh_desc"), new AsrEngine("multi", "csukuangfj/sherpa-onnx-sense-voice-zh-en-ja-ko-yue-2024-07-17", "sense-voice", l1.j_2.j0(new TimestampedText[]{new TimestampedText(239233841L, "model.int8.onnx", "c71f0ce00bec95b07744e116345e33d8cbbe08cef896382cf907bf4b51a2cd51"), new TimestampedText(315894L, "tokens.txt", null)}), 240, "asr.model_multi", "asr.model_multi_desc")});
    public static final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet<>();
    /**
     * One worker thread, so each SpeechTask starts only after the one before it has finished, in
     * submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(1));
    public static long lastDecodeTime;

    public static void notifyModelsChanged() {
        AppExecutors.mainHandler.post(new EventRunnable(23));
    }

    public static volatile String cachedTierChoice;
    public static Context appContext;

    /**
     * Returns the RAM-based default id: "best" when total memory is 5,500,000,000 bytes or more,
     * else "multi". For example, a device reporting 7.6e9 bytes gets "best" and one reporting
     * 3.8e9 gets "multi". The first result with a known memory size is kept in cachedTierChoice
     * for later calls.
     */
    public static String pickTier() {
        String cached = AsrService.cachedTierChoice;
        if (cached != null) return cached;
        android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        try {
            Context ctx = appContext;
            // With no appContext, the throw below is caught by the catch, totalMem stays 0, and
            // the call returns "multi" without caching it, so a later call can try again.
            if (ctx == null) {
                x1.e_2.h("app");
                throw null;
            }
            android.app.ActivityManager am = (android.app.ActivityManager) ctx.getSystemService(android.app.ActivityManager.class);
            if (am != null) am.getMemoryInfo(mi);
        } catch (Throwable ignored) {
        }
        String result = mi.totalMem >= 5500000000L ? "best" : "multi";
        // Only cache once the memory size is actually known
        if (mi.totalMem > 0L) AsrService.cachedTierChoice = result;
        return result;
    }

    public static File modelDir(AsrEngine model) {
        File root = rootDir;
        if (root == null) {
            x1.e_2.h("root");
            throw null;
        }
        // Each model's files live in rootDir/dirName, for example rootDir/paraformer-zh-small for
        // the "zh" entry.
        return new File(root, model.dirName);
    }

    public static void downloadFile(AsrEngine model, TimestampedText file, ProgressCallback cb) {
        File dir = modelDir(model);
        // The catalogue entry is copied field by field into the StampedText that the downloader
        // takes.
        StampedText asset = new StampedText(file.time, file.text, file.label);
        // Two candidate URLs for the same resolve/main path, with the mirror listed first; a file
        // name that contains a subdirectory keeps it in the URL.
        List<String> urls = l1.j_2.j0(new String[]{"https://hf-mirror.com/" + model.repo + "/resolve/main/" + file.text, "https://huggingface.co/" + model.repo + "/resolve/main/" + file.text});
        AppUtils.downloadModelFile(dir, asset, urls, cb);
    }

    /**
     * Picks the model in three steps, each accepting only a fully installed model: first the RAM
     * tier from pickTier, then the id saved under "asr_model", then the first complete entry in
     * MODELS order. It returns null when none is installed. For example, with tier "best" not
     * downloaded, saved choice "multi" not downloaded and "zh" complete, the result is "zh". An
     * installed tier model wins over the saved preference.
     */
    public static AsrEngine chooseModel() {
        AsrEngine overrideModel = null;
        AsrEngine best = findModel(pickTier());
        Object matched = null;
        if (best != null) {
            if (isModelComplete(best)) {
                overrideModel = best;
            }
            if (overrideModel != null) return overrideModel;
        }
        SharedPreferences preferences = HeadsetAudio.prefs;
        if (preferences == null) {
            x1.e_2.h("sp");
            throw null;
        }
        // A missing or empty preference matches no id, so findModel returns null and the scan
        // below decides.
        String configuredModel = preferences.getString("asr_model", "");
        AsrEngine model = findModel(configuredModel != null ? configuredModel : "");
        if (model != null && isModelComplete(model)) {
            matched = model;
        }
        if (matched != null) return (AsrEngine) matched;

        for (Object engine : MODELS) {
            if (isModelComplete((AsrEngine) engine)) {
                matched = engine;
                return (AsrEngine) matched;
            }
        }
        return null;
    }

    public static boolean hasModel() {
        return chooseModel() != null;
    }

    /**
     * A model is complete when every listed file exists as a regular file with exactly its
     * catalogue length, so partial or oversized downloads fail the check. An empty file list
     * counts as complete.
     */
    public static boolean isModelComplete(AsrEngine model) {
        x1.e_2.e("m", model);
        List<TimestampedText> files = model.files;
        if (files.isEmpty()) return true;
        for (TimestampedText file : files) {
            File f = new File(modelDir(model), file.text);
            if (!f.isFile() || f.length() != file.time) return false;
        }
        return true;
    }

    /**
     * Exact, case-sensitive id match; unknown ids give null.
     */
    public static AsrEngine findModel(String id) {
        for (Object m : MODELS) {
            if (((AsrEngine) m).id.equals(id)) return (AsrEngine) m;
        }
        return null;
    }

    /**
     * Returns the cached recognizer when the same id is already loaded; otherwise it frees the
     * current one and builds a new one. If the native constructor throws, recognizer stays null
     * and loadedModelId stays empty, since both are set only after it returns.
     */
    public static OfflineRecognizer getRecognizer(AsrEngine model) {
        if (x1.e_2.a(loadedModelId, model.id) && recognizer != null) return recognizer;
        releaseRecognizer();
        File dir = modelDir(model);
        OfflineRecognizer instance;
        FeatureConfig feature;
        OfflineModelConfig modelConfig;
        String modelId = model.id;
        boolean isBest = modelId.equals("best");
        // "best" gets the FunASR nano config and "multi" gets SenseVoice; any other id, which here
        // means "zh", falls through to Paraformer.
        if (!isBest) {
            if (modelId.equals("multi")) {
                String modelPath = new File(dir, "model.int8.onnx").getAbsolutePath();
                x1.e_2.d("getAbsolutePath(...)", modelPath);
                OfflineSenseVoiceModelConfig senseVoice = new OfflineSenseVoiceModelConfig(modelPath, "auto", true, null, 8, null);
                String tokensPath = new File(dir, "tokens.txt").getAbsolutePath();
                x1.e_2.d("getAbsolutePath(...)", tokensPath);
                modelConfig = new OfflineModelConfig(null, null, null, null, null, null, senseVoice, null, null, null, null, null, null, null, null, null, null, null, 2, false, "cpu", null, tokensPath, null, null, 27525055, null);
            } else {
                String paraModelPath = new File(dir, "model.int8.onnx").getAbsolutePath();
                x1.e_2.d("getAbsolutePath(...)", paraModelPath);
                OfflineParaformerModelConfig paraformer = new OfflineParaformerModelConfig(paraModelPath, null, 2, null);
                String paraTokensPath = new File(dir, "tokens.txt").getAbsolutePath();
                x1.e_2.d("getAbsolutePath(...)", paraTokensPath);
                modelConfig = new OfflineModelConfig(null, paraformer, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 2, false, "cpu", "paraformer", paraTokensPath, null, null, 25427965, null);
            }
        } else {
            String encoderPath = new File(dir, "encoder_adaptor.int8.onnx").getAbsolutePath();
            x1.e_2.d("getAbsolutePath(...)", encoderPath);
            String llmPath = new File(dir, "llm.int8.onnx").getAbsolutePath();
            x1.e_2.d("getAbsolutePath(...)", llmPath);
            String embeddingPath = new File(dir, "embedding.int8.onnx").getAbsolutePath();
            x1.e_2.d("getAbsolutePath(...)", embeddingPath);
            // The tokenizer argument is the Qwen3-0.6B directory rather than a file, so the
            // tokenizer files must sit inside it as they were downloaded.
            String tokenizerPath = new File(dir, "Qwen3-0.6B").getAbsolutePath();
            x1.e_2.d("getAbsolutePath(...)", tokenizerPath);
            OfflineFunAsrNanoModelConfig funAsrNano = new OfflineFunAsrNanoModelConfig(encoderPath, llmPath, embeddingPath, tokenizerPath, null, null, 0, 0.0f, 0.0f, 0, null, false, null, 8176, null);
            modelConfig = new OfflineModelConfig(null, null, null, null, null, null, null, null, null, null, null, null, funAsrNano, null, null, null, null, null, 4, false, "cpu", null, null, null, null, 31715327, null);
        }
        // All three models use 16 kHz input with 80-dimensional features.
        feature = new FeatureConfig(16000, 80, 0.0f, 4, null);
        OfflineRecognizerConfig recognizerConfig = new OfflineRecognizerConfig(feature, modelConfig, null, null, 0, null, 0.0f, null, null, 0.0f, null, 2044, null);
        long start = System.currentTimeMillis();
        loadStartMs = SystemClock.elapsedRealtime();
        instance = new OfflineRecognizer(null, recognizerConfig);
        loadDurationMs = System.currentTimeMillis() - start;
        Log.i("PTT", "asr model loaded: " + model.id + " in " + loadDurationMs + " ms");
        recognizer = instance;
        loadedModelId = model.id;
        return instance;
    }

    /**
     * Runs recognition off the main thread. With an installed model and non-empty pcm it queues a
     * SpeechTask stamped with the current elapsedRealtime; otherwise it posts a CallbackRunner
     * wrapping then to the main thread, so the caller still gets a callback.
     */
    public static void transcribe(short[] pcm, int len, ResultSink sink, Function1 then) {
        x1.e_2.e("pcm", pcm);
        AsrEngine model = chooseModel();
        if (model != null && pcm.length != 0) {
            executor.execute(new SpeechTask(pcm, len, model, then, SystemClock.elapsedRealtime(), sink));
        } else {
            AppExecutors.mainHandler.post(new CallbackRunner(then, 0));
        }
    }

    /**
     * decodeMs receives the time from t0 until the recognizer is ready, which covers queue wait
     * and any model load; jobMs receives the decode time alone. len is passed to acceptWaveform as
     * the sample rate, so audioMs = pcm.length × 1000 / len; for example, 48000 samples at 16000
     * gives 3000 ms.
     */
    public static final String decodeSamples(AsrEngine model, x1.j_2 decodeMs, long t0, float[] samples, int len, x1.j_2 jobMs, short[] pcm) {
        OfflineRecognizer rec = getRecognizer(model);
        decodeMs.a = SystemClock.elapsedRealtime() - t0;
        long start = System.currentTimeMillis();
        OfflineStream stream = rec.createStream();
        stream.acceptWaveform(samples, len);
        rec.decode(stream);
        String rawText = D1.h_2.Z0(rec.getResult(stream).getText()).toString();
        // The stream is released once the result has been read, while the recognizer stays loaded
        // for the next clip.
        stream.release();
        long end = System.currentTimeMillis();
        lastDecodeTime = end;
        long jobTime = end - start;
        jobMs.a = jobTime;
        long audioMs = ((long) pcm.length) * 1000 / ((long) len);
        int charCount = rawText.length();
        String modelId = model.id;

        Log.i("PTT", "asr " + modelId + ": " + audioMs + " ms of audio in " + jobTime + " ms: " + charCount + " chars");
        // After every decode, event 21 is posted for 180000 ms (three minutes) later;
        // lastDecodeTime holds the wall-clock end of the latest decode.
        AppExecutors.mainHandler.postDelayed(new EventRunnable(21), 180000L);
        return rawText;
    }


    /**
     * Frees the native recognizer and resets loadedModelId to empty, so the next getRecognizer
     * call loads from scratch; when nothing is loaded, only the reset happens.
     */
    public static void releaseRecognizer() {
        OfflineRecognizer current = recognizer;
        if (current != null) {
            current.release();
        }
        recognizer = null;
        loadedModelId = "";
    }
}
