/*
 * Speaks messages and announcements through one shared set of static fields. speak() stops any
 * current reading and picks a voice. With a downloaded model it hands the text to
 * SpeechSynthesisTask on VoiceManager.loadExecutor; otherwise it uses the TextToSpeech engine,
 * created on first use, with the message waiting in pendingItem until ttsReady is set. On the
 * engine path speakItem synthesizes into the cache file tts.wav, and when that is refused or
 * yields no audio, speakNow has the engine read the text directly. speakingId, current and
 * currentUtteranceId tie engine callbacks to the message being read; stopSpeaking and resetSpeech
 * clear them and release audio focus and the wake lock. Announcements wait in announceQueue until
 * drainAnnouncements finds speech and radio quiet, and appContext must be set before any method
 * that reads it.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import app.net.http.AudioUtil;
import app.net.http.NetworkUtil;
import app.tasks.TaskRunner;
import app.util.Outlines;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Pattern;

/*
 * Reads messages and announcements aloud, through a downloaded voice model
 * where one fits the text and through the phone's TextToSpeech engine
 * otherwise.
 */
public final class TtsPlayer {
    /**
     * When null, the methods that read it report "app" through x1.e_2.h and end with throw null.
     */
    public static Context appContext;
    /**
     * Five pairs of a speech-rate factor, from 0.85 to 1.5, and the key of its label.
     */
    public static final List rates = l1.j_2.j0(new k1.a_2[]{new k1.a_2(0.85f, "voice.rate_slow"), new k1.a_2(1.0f, "voice.rate_normal"), new k1.a_2(1.15f, "voice.rate_quick"), new k1.a_2(1.3f, "voice.rate_fast"), new k1.a_2(1.5f, "voice.rate_vfast")});
    public static TextToSpeech tts;
    /**
     * speak and fallBackToEngine start the engine when tts is null; while ttsReady is false their
     * request waits in pendingItem.
     */
    public static boolean ttsReady;

    /* The utterance being synthesized or spoken. */
    public static volatile TtsUtterance current;
    /* The id of the current utterance as the engine knows it. */
    public static String currentUtteranceId;
    /* Counter for the request ids handed to the engine. */
    public static long utteranceCounter;
    /* A message waiting for the engine to finish starting up. */
    public static MsgItem pendingItem;
    public static final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
    /* The id of the message being read, 0 when nothing is. */
    public static volatile long speakingId;
    /**
     * Non-null only while focus is held, because acquireFocusAndWakeLock stores it only when the
     * request was granted.
     */
    public static AudioFocusRequest focusRequest;
    /**
     * Created once and kept; it is not reference-counted, so one release frees it however many
     * times it was acquired.
     */
    public static PowerManager.WakeLock wakeLock;
    /* Announcements waiting for speech and radio to fall silent. */
    public static final l1.g announceQueue = new l1.g();
    /**
     * Maps an announcement title to the elapsedRealtime when it was last spoken, used to drop the
     * prefix for a repeat within 60 s.
     */
    public static final HashMap lastAnnounced = new HashMap();
    /**
     * Set when a delayed retry is posted, so drainAnnouncements posts no further retry while it
     * stays true.
     */
    public static boolean announcing;

    public static void speak(final MsgItem item, final VoiceParams requestedVoice) {
        Log.i("PTT", "tts request id=" + item.msgId);
        // Stopping first closes the previous utterance's stream and clears speakingId, so its late
        // callbacks no longer match.
        stopSpeaking();
        VoiceParams params = requestedVoice;
        if (requestedVoice == null) {
            params = VoiceManager.selectVoice();
        }

        /*
         * The downloaded voice reads Chinese and English text; other
         * languages go to the phone's own engine.
         */
        final VoiceModel model = params.model;
        boolean useModel = false;
        if (model != null && VoiceManager.isDownloaded(model)) {
            final String normalized = item.lang.toLowerCase(Locale.ROOT);
            x1.e_2.d("toLowerCase(...)", normalized);
            if (D1.p_2.C0(normalized, "zh", false) || D1.p_2.C0(normalized, "en", false)) {
                useModel = true;
            } else if (normalized.length() == 0) {
                /* No language given: guess from the text, then from the app's language. */
                String speechText = item.speech;
                if (speechText.length() == 0) {
                    speechText = item.text;
                }
                final Pattern zh = Pattern.compile("[\\u3400-\\u9fff]");
                x1.e_2.d("compile(...)", zh);
                x1.e_2.e("input", speechText);
                // Any character in U+3400 to U+9FFF counts as Chinese; without one, the model is
                // still used when the app language is Chinese or English.
                useModel = zh.matcher(speechText).find() || D1.p_2.C0(LanguageManager.currentLanguage, "zh", false) || D1.p_2.C0(LanguageManager.currentLanguage, "en", false);
            }
        }
        if (useModel) {
            final String out = buildText(item);
            if (D1.h_2.K0(out)) {
                return;
            }
            // speakingId is set before synthesis starts; speakNow and fallBackToEngine act only
            // while it still equals this message's id.
            speakingId = item.msgId;
            notifyQueueChanged();
            acquireFocusAndWakeLock();
            Log.i("PTT", "tts speak id=" + item.msgId + " voice=" + params.voiceName + " chars=" + out.length());
            // The counter is shared by all three request prefixes: "n" for the model, "s" for
            // engine synthesis to file and "f" for direct reading.
            final String requestId = Outlines.numbered(utteranceCounter += 1L, "n");
            final long msgId = item.msgId;
            final boolean isAgent = item.agentName.length() > 0;
            final BooleanPostHandler callback2 = new BooleanPostHandler(requestId, item, 1);
            final TtsUtterance ctx = new TtsUtterance(msgId, requestId, out, isAgent, callback2);
            current = ctx;
            final AudioEnvelopeProcessor callback3 = new AudioEnvelopeProcessor(ctx, 0);
            final AudioEnvelopeProcessor callback4 = new AudioEnvelopeProcessor(ctx, 1);
            final DispatchFunction callback5 = new DispatchFunction(ctx, 11, item);
            VoiceModel voiceModel = params.model;
            if (voiceModel == null) {
                callback5.invoke(Boolean.FALSE);
            } else {
                VoiceManager.loadExecutor.execute(new SpeechSynthesisTask(voiceModel, out, callback3, params, callback5, callback4));
            }
        } else {
            // Voice downloads are checked only when no voice was requested and none was selected.
            if (requestedVoice == null && params.model == null) {
                VoiceDownloads.checkForVoices();
            }
            // The item is parked and taken back at once if the engine is ready, so speakItem runs
            // with pendingItem already cleared.
            pendingItem = item;
            if (ttsReady) {
                final MsgItem pending;
                if ((pending = pendingItem) != null) {
                    pendingItem = null;
                    speakItem(pending);
                }
            } else if (tts == null) {
                /* Start the engine on first use. */
                final Context context = appContext;
                if (context == null) {
                    x1.e_2.h("app");
                    throw null;
                }
                tts = new TextToSpeech(context, new TtsInitListener());
            }
        }
    }

    /**
     * Ids starting with "f" end a direct reading, and reset only if still the latest one; any
     * other id is compared with current.text, which holds the request id passed to
     * synthesizeToFile.
     */
    public static void onUtteranceDone(final String requestId) {
        if (requestId == null) {
            return;
        }
        if (D1.p_2.C0(requestId, "f", false)) {
            if (requestId.equals(currentUtteranceId)) {
                resetSpeech();
            }
            return;
        }
        final TtsUtterance utterance = current;
        if (utterance != null && x1.e_2.a(utterance.text, requestId)) {
            if (utterance.hasAudio) {
                /* The engine has written all of its audio: end the stream. */
                utterance.queue.add(TtsUtterance.EMPTY_SHORTS);
            } else {
                /* No audio came out of the file: let the engine speak the text directly. */
                Log.w("PTT", "tts: no audio from the engine, letting it play the text itself");
                utterance.closed = true;
                utterance.queue.add(TtsUtterance.EMPTY_SHORTS);
                // current is cleared before speakNow so that further callbacks for this request
                // find no match.
                current = null;
                speakNow(utterance);
            }
        }
    }

    /**
     * The sample is in the app language unless a model voice is chosen and the app language is
     * neither Chinese nor English. In that case the English bundle is tried, then fallbackStrings,
     * and if both lack the key, "voice.sample" itself is read.
     */
    public static void playSample(final VoiceParams voice) {
        x1.e_2.e("v", voice);
        final boolean useCurrentLanguage = voice.model == null || D1.p_2.C0(LanguageManager.currentLanguage, "zh", false) || D1.p_2.C0(LanguageManager.currentLanguage, "en", false);
        final String lang = useCurrentLanguage ? LanguageManager.currentLanguage : "en";
        String sample = "voice.sample";
        if (useCurrentLanguage) {
            sample = NetworkUtil.formatTemplate("voice.sample");
        } else {
            final Map card = (Map) ((Map) LanguageManager.bundles).get("en");
            String found;
            if (card != null && (found = (String) card.get("voice.sample")) != null
                    || (found = (String) LanguageManager.fallbackStrings.get("voice.sample")) != null) {
                sample = found;
            }
        }
        // Goes through postSpeak, which posts the request to MainThread.handler, with msgId -1.
        postSpeak(new MsgItem(-1L, 0L, "", "", System.currentTimeMillis(), 0L, sample, lang, null, null, false, null, 536867968), voice);
    }

    /**
     * Runs when a reading ends or fails. Deleting the file ignores every error, and
     * notifyQueueChanged runs only if a message was marked as speaking. EventHandler(16) is posted
     * only when announcements are waiting.
     */
    public static void resetSpeech() {
        current = null;
        currentUtteranceId = null;
        /* The synthesized file is no longer needed. */
        try {
            final Context context = appContext;
            if (context == null) {
                x1.e_2.h("app");
                throw null;
            }
            final File f = new File(context.getCacheDir(), "tts.wav");
            f.delete();
        } catch (final Throwable unused) {
        }
        if (speakingId != 0L) {
            speakingId = 0L;
            notifyQueueChanged();
        }
        releaseFocusAndWakeLock();
        if (!announceQueue.isEmpty()) {
            MainThread.handler.post(new EventHandler(16));
        }
    }

    public static void speakNow(final TtsUtterance utterance) {
        TextToSpeech tts;
        if ((tts = TtsPlayer.tts) == null) {
            resetSpeech();
        } else {
            // A reading stopped or replaced since this utterance began has changed speakingId, so
            // then nothing is spoken and no reset happens.
            if (speakingId == utterance.utteranceId) {
                final Bundle bundle = new Bundle();
                bundle.putFloat("volume", 1f);
                /* Ids starting with "f" mark a direct reading by the engine; see onUtteranceDone. */
                final String requestId = Outlines.numbered(utteranceCounter += 1L, "f");
                try {
                    tts.setSpeechRate(HeadsetAudio.getTtsRate());
                } catch (final Throwable unused) {
                }
                currentUtteranceId = requestId;
                // Queue mode 0 is QUEUE_FLUSH, replacing anything the engine is saying; any result
                // other than SUCCESS (0) ends the reading through resetSpeech.
                if (tts.speak(utterance.voice, 0, bundle, requestId) != 0) {
                    resetSpeech();
                }
            }
        }
    }

    public static void notifyQueueChanged() {
        MainThread.handler.post(new EventHandler(20));
    }

    /**
     * Does nothing when tts is null or when D1.h_2.K0 is true for the built text, leaving
     * speakingId as it was.
     */
    public static void speakItem(final MsgItem item) {
        final TextToSpeech t = tts;
        if (t != null) {
            final String str = buildText(item);
            if (!D1.h_2.K0(str)) {
                String lang = item.lang;
                // Example: with an empty lang, a text containing a character in U+3400 to U+9FFF
                // is read as zh-CN, and any other text in the app language.
                if (lang.length() == 0) {
                    final Pattern pattern = Pattern.compile("[\\u3400-\\u9fff]");
                    x1.e_2.d("compile(...)", pattern);
                    if (pattern.matcher(str).find()) {
                        lang = "zh-CN";
                    } else {
                        final String currentLanguage = LanguageManager.currentLanguage;
                        lang = currentLanguage;
                    }
                }
                final Locale forLanguageTag = Locale.forLanguageTag(lang);
                // Negative results mean the language is missing or unsupported; then the engine
                // keeps its previous language.
                if (t.isLanguageAvailable(forLanguageTag) >= 0) {
                    t.setLanguage(forLanguageTag);
                }
                final long msgId = item.msgId;
                speakingId = msgId;
                notifyQueueChanged();
                acquireFocusAndWakeLock();
                Log.i("PTT", "tts speak id=" + msgId + " lang=" + forLanguageTag.toLanguageTag() + " chars=" + str.length());
                final String requestId = Outlines.numbered(utteranceCounter += 1L, "s");
                final TtsUtterance utterance = new TtsUtterance(item.msgId, requestId, str, item.agentName.length() > 0, new BooleanPostHandler(requestId, item, 0));
                current = utterance;
                final Context context = appContext;
                if (context == null) {
                    x1.e_2.h("app");
                    throw null;
                }
                final File file = new File(context.getCacheDir(), "tts.wav");
                try {
                    t.setSpeechRate(HeadsetAudio.getTtsRate());
                } catch (final Throwable unused) {
                }
                Object result;
                try {
                    // The fourth argument is the utterance id that onUtteranceDone later receives;
                    // an exception here counts as result -1.
                    result = t.synthesizeToFile(str, new Bundle(), file, utterance.text);
                } catch (final Throwable e) {
                    result = new k1.b_2(e);
                }
                final Integer failed = -1;
                final int ok = ((Number) (result instanceof k1.b_2 ? failed : result)).intValue();
                // Any non-zero result, whether ERROR from the engine or a caught exception, closes
                // the file stream and switches to direct reading.
                if (ok != 0) {
                    Log.w("PTT", "tts: synthesizeToFile refused (" + ok + ")");
                    utterance.closed = true;
                    utterance.queue.add(TtsUtterance.EMPTY_SHORTS);
                    current = null;
                    speakNow(utterance);
                }
            }
        }
    }

    /**
     * Picks speech, or text when speech is empty. Agent messages get "agent.says" with the agent
     * name, other people's messages get it with the label from NameLookup, and own messages
     * (fromMe) get no prefix. The result is passed with the engine's maximum input length to
     * D1.h_2.X0.
     */
    public static String buildText(final MsgItem item) {
        final String speech = item.speech;
        final String s = speech.length() == 0 ? item.text : speech;
        if (D1.h_2.K0(s)) {
            return "";
        }
        final String fallback;
        if (item.msgId == -2L) {
            /* Announcements already carry their own prefix. */
            fallback = s;
        } else {
            final String agentName = item.agentName;
            if (agentName.length() > 0) {
                fallback = NetworkUtil.formatTemplate("agent.says", new k1.a_2("name", agentName)).concat(s);
            } else if (item.fromMe) {
                fallback = s;
            } else {
                String key = NameLookup.lookupLabel(item.fromUid, item.name);
                fallback = NetworkUtil.formatTemplate("agent.says", new k1.a_2[]{new k1.a_2("name", key)}).concat(s);
            }
        }
        return D1.h_2.X0(fallback, TextToSpeech.getMaxSpeechInputLength());
    }

    public static void postRefresh() {
        MainThread.handler.post(new EventHandler(19));
    }

    /**
     * pendingItem is dropped and focus and the wake lock released on every call, even when nothing
     * is being read.
     */
    public static void stopSpeaking() {
        pendingItem = null;
        if (speakingId != 0L) {
            Log.i("PTT", "tts stop id=" + speakingId);
            final TtsUtterance utterance = current;
            if (utterance != null) {
                utterance.closed = true;
                utterance.queue.add(TtsUtterance.EMPTY_SHORTS);
            }
            current = null;
            currentUtteranceId = null;
            speakingId = 0L;
            final TextToSpeech t = tts;
            if (t != null) {
                t.stop();
            }
            notifyQueueChanged();
        }
        releaseFocusAndWakeLock();
    }

    public static boolean postSpeak(final MsgItem item, final VoiceParams voice) {
        x1.e_2.e("item", item);
        // Returns Handler.post's result, false when the message could not be queued.
        return MainThread.handler.post(new BackgroundTask(item, 13, voice));
    }

    /**
     * The wake lock object is kept for reuse and released only if held; focusRequest is cleared
     * even when AudioManager is unavailable.
     */
    public static void releaseFocusAndWakeLock() {
        final AudioFocusRequest focus = focusRequest;
        if (focus != null) {
            final Context context = appContext;
            if (context == null) {
                x1.e_2.h("app");
                throw null;
            }
            final AudioManager audioManager;
            if ((audioManager = context.getSystemService(AudioManager.class)) != null) {
                audioManager.abandonAudioFocusRequest(focus);
            }
        }
        focusRequest = null;
        final PowerManager.WakeLock wakeLock;
        if ((wakeLock = TtsPlayer.wakeLock) != null && wakeLock.isHeld()) {
            final PowerManager.WakeLock wakeLock2;
            if ((wakeLock2 = TtsPlayer.wakeLock) != null) {
                wakeLock2.release();
            }
        }
    }

    public static void speakIfAllowed(final MsgItem item) {
        final boolean bot = item.fromMe;
        final SharedPreferences prefs = HeadsetAudio.prefs;
        if (prefs == null) {
            x1.e_2.h("sp");
            throw null;
        }
        String mode;
        // Own messages (fromMe) read the "tts_mode" setting and others "tts_others"; both default
        // to "screen_off".
        if ((mode = prefs.getString(bot ? "tts_mode" : "tts_others", "screen_off")) == null) {
            mode = "screen_off";
        }
        final boolean alert = item.alert;
        final boolean localSpeakerOnly = isLocalSpeakerOnly();
        // "never" silences; "screen_off" speaks only for alerts or when isLocalSpeakerOnly is
        // false; any other value passes. Example: screen on, app in front and no headset means
        // local speaker only, so a non-alert message stays silent.
        if (!mode.equals("never") && (!mode.equals("screen_off") || alert || !localSpeakerOnly)) {
            if (NetworkUtil.micBlocked) {
                Log.i("PTT", "tts skip id=" + item.msgId + ": the studio is recording");
            } else if (!PttEngine.isBusy() && PttEngine.busyConvs.isEmpty() && PttEngine.talkId == 0L) {
                postSpeak(item, null);
            } else {
                Log.i("PTT", "tts skip id=" + item.msgId + ": a person's voice comes first");
            }
        }
    }

    public static void acquireFocusAndWakeLock() {
        PowerManager.WakeLock lock = null;
        if (focusRequest == null) {
            final Context context = appContext;
            if (context == null) {
                x1.e_2.h("app");
                throw null;
            }
            final AudioManager audioManager = context.getSystemService(AudioManager.class);
            // Focus type 3 is AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK; if the request is not granted
            // (1), focusRequest stays null and the next call asks again.
            final AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(3).setAudioAttributes(AudioUtil.speechAttributes()).setOnAudioFocusChangeListener(new AudioFocusListener(2)).build();
            if (audioManager != null && audioManager.requestAudioFocus(focusRequest) == 1) {
                TtsPlayer.focusRequest = focusRequest;
            }
        }
        if (wakeLock == null) {
            final Context context = appContext;
            if (context == null) {
                x1.e_2.h("app");
                throw null;
            }
            final PowerManager powerManager = context.getSystemService(PowerManager.class);
            if (powerManager != null) {
                // Type 1 is PARTIAL_WAKE_LOCK, keeping the CPU running while the screen may turn
                // off.
                final PowerManager.WakeLock created = powerManager.newWakeLock(1, "ptt:speaker");
                if (created != null) {
                    created.setReferenceCounted(false);
                    lock = created;
                }
            }
            wakeLock = lock;
        }
        final PowerManager.WakeLock held;
        if ((held = wakeLock) != null) {
            // Each call renews a 90-second timeout, so a reading that never ends still lets the
            // lock lapse.
            held.acquire(90000L);
        }
    }

    public static void postAnnouncement(final ChatMessage item) {
        MainThread.handler.post(new TaskRunner(18, item));
    }

    public static void drainAnnouncements() {
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        l1.g queue;
        // Entries more than 120 s older than now on the elapsedRealtime clock are dropped from the
        // head; the loop stops at the first fresh one.
        while (!(queue = announceQueue).isEmpty()) {
            if (queue.isEmpty()) {
                throw new NoSuchElementException("ArrayDeque is empty.");
            }
            final ChatMessage first = (ChatMessage) queue.b[queue.a];
            if (elapsedRealtime - first.timestamp <= 120000L) {
                break;
            }
            queue.removeFirst();
            Log.i("PTT", "announce dropped: waited too long");
        }

        if (!queue.isEmpty()) {
            // Another reading in progress or pending, or any radio activity, defers the
            // announcement.
            final boolean speaking = (speakingId != 0L || pendingItem != null);
            final boolean talking = NetworkUtil.micBlocked || PttEngine.isBusy() || !PttEngine.busyConvs.isEmpty() || PttEngine.talkId != 0L;
            if (!speaking && !talking) {
                final ChatMessage elem = (ChatMessage) queue.removeFirst();
                final HashMap lastMap = lastAnnounced;
                final Long prev = (Long) lastMap.get(elem.title);
                String msgText;
                // Example: a title last spoken at 1,000 s and again at 1,050 s is within 60 s, so
                // only the text is spoken, without the "announce.prefix" name.
                if (prev != null && elapsedRealtime - prev <= 60000L) {
                    msgText = elem.text;
                } else {
                    final k1.a_2[] pairs = new k1.a_2[1];
                    pairs[0] = new k1.a_2("name", elem.subtitle);
                    msgText = Outlines.join(NetworkUtil.formatTemplate("announce.prefix", pairs), elem.text);
                }

                final Long timestamp = elapsedRealtime;
                // The time is recorded even when the prefix was left out, so announcements for one
                // title every 50 s never repeat the prefix.
                lastMap.put(elem.title, timestamp);

                speak(new MsgItem(-2L, 0L, "", "", System.currentTimeMillis(), 0L, elem.text, null,
                msgText, elem.subtitle, false, elem.title, 520057472), null);
                return;
            }
            // While busy, one retry is scheduled 700 ms later through EventHandler(17).
            if (!announcing) {
                announcing = true;
                MainThread.handler.postDelayed(new EventHandler(17), 700L);
            }
        }
    }

    public static boolean isLocalSpeakerOnly() {
        final Context context = appContext;
        if (context == null) {
            x1.e_2.h("app");
            throw null;
        }
        final PowerManager pm = context.getSystemService(PowerManager.class);
        // A missing PowerManager counts like an interactive screen.
        if (pm == null || pm.isInteractive()) {
            if (PttEngine.inForeground) {
                final Context context2 = appContext;
                if (context2 == null) {
                    x1.e_2.h("app");
                    throw null;
                }
                final AudioManager audioManager = context2.getSystemService(AudioManager.class);
                if (audioManager != null) {
                    final AudioDeviceInfo[] devices = audioManager.getDevices(2);
                    x1.e_2.d("getDevices(...)", devices);
                    for (final AudioDeviceInfo device : devices) {
                        // Output types 3, 4, 7, 8, 22 and 26 are wired headset, wired headphones,
                        // Bluetooth SCO, Bluetooth A2DP, USB headset and BLE headset; any of them
                        // means sound is not on the phone's speaker alone.
                        if (device.getType() == 8 || device.getType() == 7 || device.getType() == 4 || device.getType() == 3
                                || device.getType() == 22 || device.getType() == 26) {
                            return false;
                        }
                    }
                }
                // Also true when AudioManager is unavailable.
                return true;
            }
        }
        return false;
    }

    public static long getSpeakingId() {
        return speakingId;
    }

    /* Reads the message with the phone's own engine if it is still the one being spoken. */
    public static void fallBackToEngine(final MsgItem item) {
        final long speaking = speakingId;
        final long msgId = item.msgId;
        if (speaking != msgId) {
            return;
        }
        Log.i("PTT", "tts: the phone's own voice reads id=" + msgId + " instead");
        if (ttsReady) {
            if (speakingId == item.msgId) {
                speakItem(item);
            }
        } else {
            // While the engine starts, the item waits in pendingItem, replacing any earlier one.
            pendingItem = item;
            if (tts == null) {
                final Context context = appContext;
                if (context == null) {
                    x1.e_2.h("app");
                    throw null;
                }
                tts = new TextToSpeech(context, new TtsInitListener());
            }
        }
    }
}
