/*
 * Holds one model's description in final fields. Several fields are second names for the same
 * value: modelId and name always equal id, segments is the same list as files, and titleKey equals
 * nameKey.
 */
package app.ui;

import java.util.List;

/** One speech-recognition model: its Hugging Face repo, folder and files (TimestampedText: size, name, sha256). */
public final class AsrEngine {
    public final String id;
    public final String modelId;
    public final String name;
    public final String repo;
    public final String dirName;
    /**
     * The list is stored without a copy, so a later change to the caller's list shows through both
     * files and segments.
     */
    public final List files;
    public final List segments;
    public final int sizeMb;
    public final String nameKey;
    public final String titleKey;
    public final String descKey;

    public AsrEngine(final String id, final String repo, final String dirName, final List files, final int sizeMb, final String nameKey, final String descKey) {
        this.id = id;
        this.modelId = id;
        this.name = id;
        this.repo = repo;
        this.dirName = dirName;
        this.files = files;
        this.segments = files;
        this.sizeMb = sizeMb;
        this.nameKey = nameKey;
        this.titleKey = nameKey;
        this.descKey = descKey;
    }
}
