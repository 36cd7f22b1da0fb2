package app.ui;

// AsrService under another name: the speech-recognition models and the recognizer.
public class AsrModelManager extends AsrService {
}
