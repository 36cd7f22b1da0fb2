package app.ui;

// HeadsetAudio under another name: the app's SharedPreferences (sp) and its readers.
public class Prefs extends HeadsetAudio {
}
