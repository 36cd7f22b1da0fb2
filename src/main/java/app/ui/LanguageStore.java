package app.ui;

// LanguageManager under another name (ApiClient, FeedbackSubmitter, ServerEventTask, SessionCallback).
public class LanguageStore extends LanguageManager {
}
