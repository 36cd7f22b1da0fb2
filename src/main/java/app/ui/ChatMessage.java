/*
 * Immutable record of one chat entry: title, subtitle, body text and a long timestamp, all fixed
 * at construction.
 */
package app.ui;

public final class ChatMessage {

    public final String title;
    public final String subtitle;
    public final String text;
    public final long timestamp;

    public ChatMessage(String title, String subtitle, String text, long timestamp) {
        this.title = title;
        this.subtitle = subtitle;
        this.text = text;
        this.timestamp = timestamp;
    }
}
