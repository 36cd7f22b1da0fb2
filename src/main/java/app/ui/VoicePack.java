/*
 * An immutable record built from one library entry. Several fields are aliases set from the same
 * argument: label equals name, size equals bytes, and sha, version and readyMarker all equal
 * sha256. samples is stored as given, not copied.
 */
package app.ui;

import java.util.List;
import java.util.Locale;

/** One pack of the voice library (GET /api/voices): a zipped voice model with its sample lines. */
public final class VoicePack {
    public final long id;
    public final String name;
    public final String label;
    // The model kind: "matcha" or "vits".
    public final String type;
    public final long bytes;
    public final long size;
    public final String sha256;
    public final String sha;
    // The installed pack's ready marker holds the sha256 it was installed from.
    public final String version;
    public final String readyMarker;
    // (index, text) pairs of the sample lines.
    public final List samples;

    public VoicePack(final long id, final String name, final String kind, final long bytes, final String sha256, final List samples) {
        this.id = id;
        this.name = name;
        this.label = name;
        this.type = kind;
        this.bytes = bytes;
        this.size = bytes;
        this.sha256 = sha256;
        this.sha = sha256;
        this.version = sha256;
        this.readyMarker = sha256;
        this.samples = samples;
    }

    // The model version a VoiceModel built from this pack carries: changes with every new build.
    public final int version() {
        // String.hashCode depends only on the characters, so the same sha256 always gives the same
        // int, which may be negative. sha256 must not be null.
        return this.sha256.hashCode();
    }

    // The download size in MB, with one decimal.
    public final String sizeMb() {
        // Locale.ROOT keeps the decimal point as '.' whatever the device language. For example
        // 23592960 bytes / 1048576 gives "22.5".
        return String.format(Locale.ROOT, "%.1f", this.bytes / 1048576.0);
    }
}
