/*
 * Passes every call straight to TtsPlayer and keeps no state of its own beyond the items list.
 * Several methods are aliases: playMessage and append speak the same way, and stopPlayback, clear
 * and resume all just stop speech.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** TtsPlayer as the message code reaches it: what is read aloud, and its queue of announcements. */
public final class HistoryStore {
    public static final List items = new ArrayList();
    /**
     * entries is the same list object as items, not a copy.
     */
    public static final List entries = items;
    /**
     * This is TtsPlayer's own listener set, so adding or removing a listener here changes
     * TtsPlayer's set.
     */
    public static final Set speakerListeners = TtsPlayer.listeners;

    private HistoryStore() {
    }

    // Reads a received message aloud if tts_mode / tts_others allow it now.
    public static void addMessage(final MsgItem item) {
        TtsPlayer.speakIfAllowed(item);
    }

    public static void addAnnouncement(final ChatMessage item) {
        TtsPlayer.postAnnouncement(item);
    }

    public static void playMessage(final MsgItem item, final VoiceParams voice) {
        TtsPlayer.postSpeak(item, voice);
    }

    public static void append(final MsgItem item, final VoiceParams voice) {
        TtsPlayer.postSpeak(item, voice);
    }

    public static void stopPlayback() {
        TtsPlayer.stopSpeaking();
    }

    public static void clear() {
        // Only speech stops; the items list is not emptied here.
        TtsPlayer.stopSpeaking();
    }

    // Speech gives way when a live voice, a recall or a setting asks for it.
    public static void resume() {
        TtsPlayer.stopSpeaking();
    }

    public static void update() {
        // Announcements queued through addAnnouncement are played out of the queue here.
        TtsPlayer.drainAnnouncements();
    }

    public static long currentId() {
        return TtsPlayer.getSpeakingId();
    }

    public static boolean isScreenOn() {
        return TtsPlayer.isLocalSpeakerOnly();
    }
}
