/*
 * An immutable holder whose constructor fills paired alias fields from one argument each. name and
 * voiceName copy id, current copies model, textKey copies nameKey, and text copies displayName.
 */
package app.ui;

/** One voice to speak with: the pack model (null for the system voice) and its speaker id. */
public final class VoiceParams {
    // The key stored in the "voice" pref.
    public final String id;
    public final String name;
    public final String voiceName;
    public final VoiceModel model;
    public final VoiceModel current;
    public final int speakerId;
    // The i18n key of the name, used when displayName is null.
    public final String nameKey;
    public final String textKey;
    public final String displayName;
    public final String text;

    public VoiceParams(final String id, final VoiceModel model, final int speakerId, final String nameKey, final String displayName) {
        this.id = id;
        this.name = id;
        this.voiceName = id;
        // model is stored as given, so it is null for the system voice and must be checked before
        // use.
        this.model = model;
        this.current = model;
        this.speakerId = speakerId;
        this.nameKey = nameKey;
        this.textKey = nameKey;
        this.displayName = displayName;
        this.text = displayName;
    }
}
