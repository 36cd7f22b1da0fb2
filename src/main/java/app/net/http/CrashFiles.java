package app.net.http;

// AudioUtil under the name FeedbackSubmitter uses for the crash reports' directory (dir).
public abstract class CrashFiles extends AudioUtil {
}
