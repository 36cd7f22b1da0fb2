/*
 * Keeps text-to-speech state in static fields and holds at most one sherpa-onnx OfflineTts engine
 * at a time. The voices list holds built-in voices, starting with a model-less system voice, and
 * voiceSource holds library voices that setLibraries builds from installed packs. findVoiceById,
 * selectVoice and currentVoice pick among these voices, and isDownloaded checks that a voice's
 * files are in place. loadTts turns a chosen voice into an engine config for its model type, adds
 * rule FST paths, creates the engine, reads the lexicon word set for library voices and caches the
 * engine under loadedId, releasing any earlier engine first. rootDir must be set before any voice
 * directory is resolved.
 */
package app.ui;

import android.util.Log;

import com.k2fsa.sherpa.onnx.OfflineTts;
import com.k2fsa.sherpa.onnx.OfflineTtsConfig;
import com.k2fsa.sherpa.onnx.OfflineTtsKokoroModelConfig;
import com.k2fsa.sherpa.onnx.OfflineTtsMatchaModelConfig;
import com.k2fsa.sherpa.onnx.OfflineTtsModelConfig;
import com.k2fsa.sherpa.onnx.OfflineTtsVitsModelConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import text.TextUtils2;
import kotlin.collections.CollectionsKt;

public abstract class VoiceManager {
    /**
     * Model id of the engine in tts, or an empty string when none is loaded; loadTts compares it
     * to decide whether to reuse the engine.
     */
    public static volatile String loadedId;
    public static OfflineTts tts;
    public static File rootDir;
    /**
     * Words from the lexicon file of the loaded library voice. It is the empty set l1.s_2.a for
     * other voices or when the lexicon cannot be read.
     */
    public static Set lexiconWords;
    /**
     * True only when a library voice was loaded with at least one rule FST path.
     */
    public static boolean usesFsts;
    public static volatile VoiceModel activeVoice;
    public static volatile VoiceModel pendingVoice;
    public static long lastUsed;
    public static Object catalog;
    public static List voices;
    public static final CopyOnWriteArraySet listeners;
    /**
     * List of VoiceParams for library voices. setLibraries replaces it whole with a freshly built
     * list, so readers see either the old list or the new one complete.
     */
    public static volatile Object voiceSource;
    public static final ExecutorService loadExecutor;
    public static final Object ttsOptions;
    /**
     * Milliseconds the last engine load took; set to 0 when loadTts reuses the cached engine.
     */
    public static volatile long loadTimeMs;
    public static volatile int generation;
    /**
     * Id of the chosen voice, empty at start; selectVoice and currentVoice look it up with
     * findVoiceById.
     */
    public static String selectedId;

    /**
     * Posts VoiceTask mode 12 to the main handler and returns whether the handler accepted it.
     */
    public static boolean postRefresh() {
        return AppExecutors.mainHandler.post(new VoiceTask(12));
    }

    public static File voiceDir(final VoiceModel voiceModel) {
        File rootDir = VoiceManager.rootDir;
        // Without rootDir the call ends in a throw rather than resolving a relative path.
        if (rootDir == null) {
            x1.e_2.h("root");
            throw null;
        }
        return new File(rootDir, voiceModel.dirName);
    }

    public static OfflineTts loadTts(final VoiceModel voiceModel) throws JSONException {
        VoiceModel voiceModel2 = voiceModel;
        // The same model id with a live engine returns that engine at once and reports 0 ms load
        // time.
        if (x1.e_2.a(VoiceManager.loadedId, voiceModel.modelId)) {
            final OfflineTts current = VoiceManager.tts;
            if (current != null) {
                VoiceManager.loadTimeMs = 0L;
                return current;
            }
        }
        // Releasing the old engine first means a failure further down leaves no engine loaded and
        // loadedId empty, because tts and loadedId are set only at the end.
        unloadTts();
        final File voiceDir = voiceDir(voiceModel);
        List fstPaths = l1.q_2.a;
        // Library voices take their file list from meta.json and must have every required file.
        if (voiceModel.lastUsedMs != 0L) {
            // meta.json is read into a new VoiceModel so that the readString calls below look keys
            // up in it; a malformed file throws JSONException out of loadTts.
            final String metaText = u1.j_2.l0(new File(voiceDir, "meta.json"));
            final JSONObject meta = new JSONObject(metaText);
            voiceModel2 = new VoiceModel(voiceModel.modelId, "", voiceModel.dirName, voiceModel.type, voiceModel.version,
                    fstPaths, meta, voiceModel.lastUsedMs);
            // Each required key must name a non-empty path to an existing file. For example, a
            // pack with id 7 that lacks tokens fails with "library voice lib:7: no tokens".
            final Iterable required = voiceModel.type.equals("matcha")
                    ? l1.j_2.j0(new String[] { "acoustic_model", "vocoder", "lexicon", "tokens" })
                    : l1.j_2.j0(new String[] { "model", "lexicon", "tokens" });
            for (Iterator iterator = required.iterator(); iterator.hasNext();) {
                final String s = (String) iterator.next();
                if (voiceModel2.readString(s).length() != 0) {
                    if (new File(voiceDir, voiceModel2.readString(s)).isFile()) {
                        continue;
                    }
                }
                throw new IllegalStateException("library voice " + voiceModel2.modelId + ": no " + s);
            }
        }
        // The value from AudioUtil.clamp over the processor count, with 2 and 4 as bounds, goes
        // into the model config and into the log as the thread count.
        final int s2 = app.net.http.AudioUtil.clamp(Runtime.getRuntime().availableProcessors(), 2, 4);
        OfflineTtsModelConfig config;
        // The model type picks the config: kokoro and matcha by name, and every other type is
        // built as a VITS model.
        if (voiceModel2.type.equals("kokoro")) {
            final String f8 = resolvePath(voiceDir, voiceModel2.readString("model"));
            x1.e_2.d("engine$f(...)", f8);
            final String f9 = resolvePath(voiceDir, voiceModel2.readString("voices"));
            x1.e_2.d("engine$f(...)", f9);
            final String f10 = resolvePath(voiceDir, voiceModel2.readString("tokens"));
            x1.e_2.d("engine$f(...)", f10);
            final String f11 = resolvePath(voiceDir, voiceModel2.readString("data"));
            x1.e_2.d("engine$f(...)", f11);
            // Several lexicon entries become one comma-joined string, each first passed through
            // PathMapper with voiceDir.
            final String w2 = l1.i_2.w0(voiceModel2.readStringList("lexicon"), ",", null, new PathMapper(0, voiceDir), 30);
            final String f12 = resolvePath(voiceDir, voiceModel2.readString("dict"));
            x1.e_2.d("engine$f(...)", f12);
            final OfflineTtsKokoroModelConfig kokoro = new OfflineTtsKokoroModelConfig(f8, f9, f10, f11, w2, null, f12,
                    0.0f, 160, null);
            config = new OfflineTtsModelConfig(null, null, kokoro, null, null, null, null, s2, false, "cpu", 123, null);
        } else if (voiceModel2.type.equals("matcha")) {
            final String f4 = resolvePath(voiceDir, voiceModel2.readString("acoustic_model"));
            x1.e_2.d("engine$f(...)", f4);
            final String f5 = resolvePath(voiceDir, voiceModel2.readString("vocoder"));
            x1.e_2.d("engine$f(...)", f5);
            final String f6 = resolvePath(voiceDir, voiceModel2.readString("lexicon"));
            x1.e_2.d("engine$f(...)", f6);
            final String f7 = resolvePath(voiceDir, voiceModel2.readString("tokens"));
            x1.e_2.d("engine$f(...)", f7);
            // Missing tuning values fall back to the given defaults: 0.667 for noise scale and 1.0
            // for length scale.
            final float float3 = voiceModel2.readFloat("noise_scale", 0.667f);
            final float float4 = voiceModel2.readFloat("length_scale", 1.0f);
            final OfflineTtsMatchaModelConfig matcha = new OfflineTtsMatchaModelConfig(f4, f5, f6, f7, "", "", float3, float4);
            config = new OfflineTtsModelConfig(null, matcha, null, null, null, null, null, s2, false, "cpu", 125, null);
        } else {
            final String f = resolvePath(voiceDir, voiceModel2.readString("model"));
            x1.e_2.d("engine$f(...)", f);
            final String w0 = l1.i_2.w0(voiceModel2.readStringList("lexicon"), ",", null, new PathMapper(1, voiceDir), 30);
            final String f2 = resolvePath(voiceDir, voiceModel2.readString("tokens"));
            x1.e_2.d("engine$f(...)", f2);
            final String f3 = resolvePath(voiceDir, voiceModel2.readString("dict"));
            x1.e_2.d("engine$f(...)", f3);
            // The VITS defaults are 0.667 for noise_scale and 0.8 for noise_scale_w.
            final float float1 = voiceModel2.readFloat("noise_scale", 0.667f);
            final float float2 = voiceModel2.readFloat("noise_scale_w", 0.8f);
            final OfflineTtsVitsModelConfig vits = new OfflineTtsVitsModelConfig(f, w0, f2, null, f3, float1, float2, 0.0f,
                    136, null);
            config = new OfflineTtsModelConfig(vits, null, null, null, null, null, null, s2, false, "cpu", 126, null);
        }
        // Library voices take phone.fst, date.fst and number.fst from the selected voice's
        // directory, keeping only the files that exist and only when that voice is downloaded.
        // Other voices resolve their own fsts list under their own directory.
        if (voiceModel2.lastUsedMs > 0L) {
            final VoiceModel voiceModel3 = currentVoice();
            if (voiceModel3 != null && isDownloaded(voiceModel3)) {
                final Iterable iterable = l1.j_2.j0(new String[] { "phone.fst", "date.fst", "number.fst" });
                final ArrayList list3 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (String name : (Iterable<String>) iterable) {
                    list3.add(new File(voiceDir(voiceModel3), name));
                }
                // Example: if only number.fst exists there, fstPaths ends up holding that single
                // absolute path.
                final ArrayList list4 = new ArrayList<>();
                for (int i = 0; i < list3.size(); i++) {
                    final Object next = list3.get(i);
                    if (((File) next).isFile()) {
                        list4.add(next);
                    }
                }
                final ArrayList list5 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list4, 10));
                fstPaths = list5;
                for (int i = 0; i < list4.size(); i++) {
                    list5.add(((File) list4.get(i)).getAbsolutePath());
                }
            }
        } else {
            final Iterable iterable4 = voiceModel2.readStringList("fsts");
            final ArrayList list6 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable4, 10));
            fstPaths = list6;
            for (String name : (Iterable<String>) iterable4) {
                list6.add(resolvePath(voiceDir, name));
            }
        }
        // The rule FST paths go to the engine as one comma-joined string.
        final OfflineTtsConfig offlineTtsConfig = new OfflineTtsConfig(config, l1.i_2.w0(fstPaths, ",", null, null, 62),
                null, 1, 0.0f, 20, null);
        // The timing covers engine creation and the reading of the lexicon.
        final long currentTimeMillis = System.currentTimeMillis();
        final OfflineTts tts2 = new OfflineTts(null, offlineTtsConfig);
        VoiceManager.usesFsts = voiceModel2.lastUsedMs > 0L && !fstPaths.isEmpty();
        Set words = l1.s_2.a;
        Object empty = words;
        // The lexicon file is read by u1.j_2.j0 with a CallbackRouter holding a fresh HashSet, and
        // that set becomes lexiconWords.
        if (voiceModel2.lastUsedMs > 0L) {
            final File lexiconFile = new File(voiceDir, voiceModel2.readString("lexicon"));
            Object loaded;
            try {
                loaded = new HashSet<>();
                final CallbackRouter collector = new CallbackRouter(15, loaded);
                u1.j_2.j0(lexiconFile, D1.a_2.a, collector);
            } catch (Throwable e) {
                loaded = new k1.b_2(e);
            }
            // An unreadable lexicon leaves the word set empty.
            if (!(loaded instanceof k1.b_2)) {
                empty = loaded;
            }
            words = (Set) empty;
        }
        VoiceManager.lexiconWords = words;
        VoiceManager.loadTimeMs = System.currentTimeMillis() - currentTimeMillis;
        Log.i("PTT", "voice " + voiceModel2.modelId + " loaded in " + VoiceManager.loadTimeMs + " ms (" + s2 + " threads)");
        // The engine and its id are published only after every step above has succeeded.
        VoiceManager.tts = tts2;
        VoiceManager.loadedId = voiceModel2.modelId;
        return tts2;
    }

    /**
     * Resolves a name against a directory into an absolute path string.
     */
    public static final String resolvePath(final File file, final String pathname) {
        return new File(file, pathname).getAbsolutePath();
    }

    /**
     * Selection order: first the voice the library manager reports as current, accepted if it has
     * no model or is downloaded; then selectedId if it is downloaded; then the first downloaded
     * entry in the built-in list; finally that list's first entry, which the static block makes
     * the system voice. Only the first two steps can yield a library voice.
     */
    public static VoiceParams selectVoice() {
        final Object instance = VoiceLibraryManager.INSTANCE;
        final VoiceParams preferred = findVoiceById(VoiceLibraryManager.currentVoiceKey());
        if (preferred != null) {
            final VoiceModel model = preferred.model;
            if (model == null || isDownloaded(model)) {
                return preferred;
            }
        }
        final VoiceParams selected = findVoiceById(VoiceManager.selectedId);
        if (selected != null) {
            final VoiceModel model = selected.model;
            if (model != null && isDownloaded(model)) {
                return selected;
            }
        }
        final Iterator iterator = VoiceManager.voices.iterator();
        while (iterator.hasNext()) {
            final VoiceParams voiceParams = (VoiceParams) iterator.next();
            final VoiceModel model = voiceParams.model;
            if (model != null && isDownloaded(model)) {
                return voiceParams;
            }
        }
        return (VoiceParams) VoiceManager.voices.get(0);
    }

    /**
     * Returns null when selectedId matches no voice, and also for the system voice, whose model is
     * null.
     */
    public static VoiceModel currentVoice() {
        final VoiceParams voiceById = findVoiceById(VoiceManager.selectedId);
        if (voiceById != null) {
            return voiceById.model;
        }
        return null;
    }

    /**
     * A library voice counts as downloaded when its ready marker exists. For other voices, each
     * StampedText in language must name a file in the voice directory whose length equals its id,
     * and an empty list counts as downloaded.
     */
    public static boolean isDownloaded(final VoiceModel voiceModel) {
        x1.e_2.e("p", voiceModel);
        final long libraryId = voiceModel.lastUsedMs;
        if (libraryId > 0L) {
            final Object instance = VoiceLibraryManager.INSTANCE;
            return VoiceLibraryManager.readReadyMarker(libraryId) != null;
        }
        final File voiceDir = voiceDir(voiceModel);
        final Object speakers = voiceModel.language;
        if (!((Collection) speakers).isEmpty()) {
            for (Iterator iterator = ((Iterable) speakers).iterator(); iterator.hasNext();) {
                final StampedText stampedText = (StampedText) iterator.next();
                final File file = new File(voiceDir, stampedText.name);
                if (!file.isFile() || file.length() != stampedText.id) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds one VoiceParams per pack; an unreadable or invalid meta.json gives an empty
     * JSONObject rather than stopping the rebuild. Ids take the form lib:<pack id>, for example
     * lib:7, and the directory name comes from TextUtils2.prefixed with lib-.
     */
    public static void setLibraries(final List list) {
        final ArrayList list2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (final VoicePack voicePack : (List<VoicePack>) list) {
            Object meta;
            try {
                final Object instance = VoiceLibraryManager.INSTANCE;
                final File libDir = VoiceLibraryManager.libDir(voicePack.id);
                meta = new JSONObject(u1.j_2.l0(new File(libDir, "meta.json")));
            } catch (Throwable t) {
                meta = new k1.b_2(t);
            }
            final JSONObject jsonObject2 = new JSONObject();
            if (meta instanceof k1.b_2) {
                meta = jsonObject2;
            }
            final JSONObject jsonObject = (JSONObject) meta;
            final VoiceModel voiceModel = new VoiceModel("lib:" + voicePack.id, "", TextUtils2.prefixed(voicePack.id, "lib-"),
                    voicePack.type, voicePack.version(), l1.q_2.a, jsonObject, voicePack.id);
            final String s = "lib:" + voicePack.id;
            final String name = voicePack.name;
            list2.add(new VoiceParams(s, voiceModel, 0, "", name));
        }
        voiceSource = list2;
    }

    /**
     * Rewrites text for speech in three passes. Colons not touching a digit, and runs of
     * semicolons, enumeration commas and dashes, become a full-width comma; quotes and brackets
     * are then removed; repeated full-width commas finally collapse to one. Example: "a;;b"
     * becomes a and b joined by one full-width comma, while "12:30" and "a:1" keep their colons.
     */
    public static String normalizePunctuation(final String s) {
        final String replaceAll = Pattern.compile("(?<![0-9])[:\uff1a](?![0-9])|[\uff1b;\u3001\u2014\u2013]+").matcher(s).replaceAll("\uff0c");
        x1.e_2.d("replaceAll(...)", replaceAll);
        final String replaceAll2 = Pattern.compile("[\u201c\u201d\"\u2018\u2019\u300c\u300d\u300e\u300f\u300a\u300b\u3008\u3009\uff08\uff09()\u3010\u3011\\[\\]]").matcher(replaceAll).replaceAll("");
        x1.e_2.d("replaceAll(...)", replaceAll2);
        final String replaceAll3 = Pattern.compile("\uff0c{2,}").matcher(replaceAll2).replaceAll("\uff0c");
        x1.e_2.d("replaceAll(...)", replaceAll3);
        return replaceAll3;
    }

    /**
     * Releases the native engine if there is one and clears tts and loadedId, so the next loadTts
     * builds a new engine.
     */
    public static void unloadTts() {
        final OfflineTts tts = VoiceManager.tts;
        if (tts != null) {
            tts.release();
        }
        VoiceManager.tts = null;
        VoiceManager.loadedId = "";
    }

    // Looks in the built-in voices first, then in the library voices.
    public static VoiceParams findVoiceById(final String s) {
        final Iterator iterator = VoiceManager.voices.iterator();
        while (iterator.hasNext()) {
            final VoiceParams next = (VoiceParams) iterator.next();
            if (x1.e_2.a(next.id, s)) {
                return next;
            }
        }
        // voiceSource is typed Object and is read here as an Iterable of VoiceParams.
        final Iterator libraryIterator = ((Iterable) VoiceManager.voiceSource).iterator();
        while (libraryIterator.hasNext()) {
            final VoiceParams next = (VoiceParams) libraryIterator.next();
            if (x1.e_2.a(next.id, s)) {
                return next;
            }
        }
        return null;
    }

    static {
        final l1.q_2 emptyList = l1.q_2.a;
        VoiceManager.catalog = emptyList;
        VoiceManager.voices = ViewHelpers.listOf(new VoiceParams("system", null, 0, "voice.system", null));
        VoiceManager.selectedId = "";
        VoiceManager.voiceSource = emptyList;
        listeners = new CopyOnWriteArraySet<>();
        // A single-thread executor runs submitted tasks one after another.
        loadExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(2));
        VoiceManager.loadedId = "";
        VoiceManager.lexiconWords = l1.s_2.a;
        // ttsOptions maps min_words_in_sentence to "1" and max_words_in_sentence to "100000", kept
        // in insertion order by the LinkedHashMap.
        final k1.a_2[] options = { new k1.a_2("min_words_in_sentence", "1"), new k1.a_2("max_words_in_sentence", "100000") };
        final LinkedHashMap map = new LinkedHashMap<>(l1.t_2.V(2));
        l1.t_2.W(map, options);
        ttsOptions = map;
    }

    // Runs of letters and digits (joined by dots or dashes) that a library voice checks against its
    // lexicon before speaking: known ones stay whole, the others are spelled out.
    public static final D1.g textPattern = new D1.g("[A-Za-z0-9]+(?:[.\\-][A-Za-z0-9]+)*");

    /**
     * The voice library changed (a list fetched, a pack installed or removed): the library voices
     * are built again from the packs, so a new pack's meta.json is read, and the voice lists redrawn.
     */
    public static void onLibraryUpdated() {
        setLibraries((List) VoiceLibraryManager.packs);
        postRefresh();
    }

    // The Kotlin object's INSTANCE: callers read it only to load the class, whose statics hold the state.
    public static final Object instance = VoiceManager.class;
}
