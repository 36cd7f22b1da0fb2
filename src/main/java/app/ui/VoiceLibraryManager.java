package app.ui;

// VoicePacks under another name: the voice library (packs, downloads, the ready markers).
public class VoiceLibraryManager extends VoicePacks {
}
