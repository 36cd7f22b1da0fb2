/*
 * Adds alias methods over AsrService, plus pickCurrentModel, which chooses from a given list by
 * matching each model's id against the device's tier.
 */
package app.ui;

import java.util.List;

// AsrService under another name: the speech-recognition models and the recognizer.
public class AsrModelManager extends AsrService {
    /**
     * The same list object as MODELS, which candidates() also returns.
     */
    public static final List<AsrEngine> models = MODELS;

    // Set when a model download fails, cleared when a new download starts.
    public static volatile AsrEngine currentModel;

    public static List<AsrEngine> candidates() {
        return MODELS;
    }

    /** The model this device should have, complete or not: its RAM tier's, else the first one. */
    public static AsrEngine pickCurrentModel(List<AsrEngine> candidates) {
        // The tier is worked out once, before the loop. equals on a null tier is false, so a null
        // tier matches no model.
        String tier = pickTier();
        for (AsrEngine model : candidates) {
            if (model.id.equals(tier)) return model;
        }
        // If no candidate's id equals the tier, the first candidate is returned; an empty list
        // gives null.
        return candidates.isEmpty() ? null : candidates.get(0);
    }

    public static AsrEngine current() {
        return chooseModel();
    }

    public static AsrEngine getChooseModel() {
        return chooseModel();
    }

    public static boolean isAvailable() {
        return hasModel();
    }

    public static void unload() {
        releaseRecognizer();
    }
}
