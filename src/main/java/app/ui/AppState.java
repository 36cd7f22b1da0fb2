package app.ui;

// HeadsetAudio under another name: the app's SharedPreferences (prefs) and its readers.
public class AppState extends HeadsetAudio {
}
