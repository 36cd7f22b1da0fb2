/*
 * Keeps the app's headset microphone routing, studio playback, a one-slot Opus codec pool and a
 * set of preference readers in static state. openHeadsetMic switches the audio mode and the
 * communication route. finishOpen settles each attempt once, counts failures per device and
 * installs route listeners. closeHeadset undoes the route and increments openGeneration, so
 * callbacks from older attempts no longer match the current generation. Every preference helper
 * dereferences prefs without a null check, so it must be assigned first; the short methods at the
 * end forward to the others under further names.
 */
package app.ui;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricPrompt;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import k1.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import org.json.JSONObject;

import app.broadcast.ExecutorCompat;
import app.broadcast.ReceiverApi33;
import app.broadcast.ReceiverCompat;
import app.functional.Action;
import app.net.http.NetworkUtil;
import app.notify.NotificationBuilder;
import app.intrinsics.LinkState;
import app.intrinsics.LongHolder;
import app.style.LongTextStyle;

import xin.ymgymg.ptt.MainActivity;
import xin.ymgymg.ptt.PttService;
import xin.ymgymg.ptt.R;

/**
 * Headset audio routing, studio playback, codec pools and small shared preference / JSON helpers.
 */
public class HeadsetAudio {
    /**
     * The track the current studio playback thread writes to. playStudio publishes it, and
     * stopStudioPlayback swaps it to null under the monitor before stopping it.
     */
    public static volatile AudioTrack studioTrack;
    /**
     * One idle encoder. takeEncoder hands it out and empties the slot, and it creates a new
     * encoder when none is waiting.
     */
    public static OpusEncoder spareEncoder;
    /**
     * One idle decoder, handed out and cleared by takeDecoder in the same way.
     */
    public static OpusDecoder spareDecoder;
    /**
     * Every read and write in this class goes through this field without a null check, so it has
     * to be assigned before any helper here runs.
     */
    public static SharedPreferences prefs;
    // The same preferences under the name most callers read; App sets both.
    public static SharedPreferences sp;
    /**
     * headsetMicOpen is set only by a successful finishOpen. scoActive records that openHeadsetMic
     * switched the audio mode, which decides whether closeHeadset restores previousAudioMode.
     */
    public static volatile boolean headsetMicOpen, scoActive, micPending;
    // elapsedRealtime of the last close
    public static volatile long closedAtMillis;
    // advances per open attempt; stale failures must not touch current state
    public static int openGeneration;
    /**
     * Receiver for SCO state broadcasts from the latest open. A new open or closeHeadset
     * unregisters it before replacing it or clearing it.
     */
    public static ScoReceiver scoReceiver;
    /**
     * Installed by finishOpen after a success on API 31+, and removed and nulled by
     * unregisterListeners.
     */
    public static CommDeviceChangeListener commDeviceListener;
    /**
     * Device callback installed by finishOpen after a success, and removed and nulled by
     * unregisterListeners.
     */
    public static HeadsetListener deviceCallback;
    /**
     * The mode in effect before the first switch to MODE_IN_COMMUNICATION. Later opens while
     * scoActive keep it, so closeHeadset restores the original mode rather than the communication
     * mode.
     */
    public static int previousAudioMode;
    /**
     * Readable outcome of the latest open or loss, reported under "last" by buildAudioStatusJson.
     */
    public static volatile String micStatus = "";
    /**
     * onHeadsetLost calls it with true when no Bluetooth output device is left at all.
     */
    public static volatile EventPoster linkLostCallback;
    public static volatile String lastEndStatus = "";
    /**
     * Id of the device that micFailCount belongs to, or -1 until a failure is first recorded.
     */
    public static int lastDeviceId = -1;
    public static int micFailCount;
    // pending open timeout
    public static StartupTask openTimeout;
    /**
     * INSTANCE, STUDIO and CODECS are separate objects, so each has its own monitor for the
     * synchronized methods.
     */
    public static final HeadsetAudio INSTANCE = new HeadsetAudio();
    public static final HeadsetAudio STUDIO = new HeadsetAudio();
    public static final HeadsetAudio CODECS = new HeadsetAudio();
    public static final HeadsetAudio instance = INSTANCE;
    // The codec holder under the names its callers use; its monitor also guards the spare codecs.
    public static final HeadsetAudio codecFactory = CODECS, codec = CODECS, lock = CODECS, audio = CODECS;

    /**
     * Parses the stored "me" profile. It returns null both when nothing is stored and when the
     * text is not valid JSON, so callers cannot tell the two cases apart.
     */
    public static JSONObject getMe() {
        String s = prefs.getString("me", null);
        if (s == null) return null;
        try {
            return new JSONObject(s);
        } catch (Throwable e) {
            return null;
        }
    }

    /** 0 before login. */
    public static long getMyId() {
        // A missing profile and a profile without a numeric id both give 0.
        JSONObject me = getMe();
        return me != null ? me.optLong("id", 0L) : 0L;
    }

    public static long getLastTime(long conv) {
        // Each conversation's timestamp lives under "last_" plus its id, for example "last_42"; 0
        // means it was never saved.
        return prefs.getLong("last_" + conv, 0L);
    }

    /**
     * apply() writes to disk asynchronously, but a following getLastTime in the same process
     * already sees the new value.
     */
    public static void saveLastTime(long conv, long ms) {
        prefs.edit().putLong("last_" + conv, ms).apply();
    }

    public static SharedPreferences getPrefs() {
        return prefs;
    }

    /** Server base URL without trailing slashes. */
    public static String serverUrl() {
        String server = prefs.getString("server", "https://server.example");
        // Only trailing slashes are cut: "host/api//" becomes "host/api", and a value made only of
        // slashes becomes empty.
        int end = server.length();
        while (end > 0 && server.charAt(end - 1) == '/') end--;
        return server.substring(0, end);
    }

    public static boolean volumePttEnabled() {
        return prefs.getBoolean("volume_ptt", false);
    }

    public static Set<String> guidesDone() {
        // Returns a fresh LinkedHashSet because the set from getStringSet must not be modified;
        // callers may change the copy freely.
        Set<String> done = prefs.getStringSet("guide_done", Collections.emptySet());
        if (done != null) return new LinkedHashSet<>(done);
        return Collections.emptySet();
    }

    /** Stored TTS rate snapped to the nearest offered option. */
    public static float ttsRate() {
        // Searches TtsPlayer.rates for the entry nearest the stored rate, comparing each Pair's
        // first element. Example: with options 0.75, 1.0 and 1.5 and a stored 1.3, the differences
        // are 0.55, 0.3 and 0.2, so it returns 1.5. On equal differences the earlier option is
        // kept, because only a strictly smaller difference replaces best. An empty list gives 1.0.
        float stored = prefs.getFloat("tts_rate", 1.0F);
        Pair<?, ?> best = null;
        Iterator<?> iterator = TtsPlayer.rates.iterator();
        if (iterator.hasNext()) {
            best = (Pair<?, ?>) iterator.next();
            if (iterator.hasNext()) {
                float bestDiff = Math.abs(((Number) best.getFirst()).floatValue() - stored);
                do {
                    Pair<?, ?> next = (Pair<?, ?>) iterator.next();
                    float diff = Math.abs(((Number) next.getFirst()).floatValue() - stored);
                    if (Float.compare(bestDiff, diff) > 0) {
                        best = next;
                        bestDiff = diff;
                    }
                } while (iterator.hasNext());
            }
        }
        if (best != null) return ((Number) best.getFirst()).floatValue();
        return 1.0F;
    }

    /** Removes developer settings except dev_mode and dev_speak. */
    public static void clearDevSettings() {
        SharedPreferences.Editor editor = prefs.edit();
        // Keys are collected first and then removed through one editor, so the cleanup lands in a
        // single apply(). dev_mode and dev_speak survive.
        ArrayList<String> keys = new ArrayList<>();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("dev_") && !key.equals("dev_mode") && !key.equals("dev_speak")) {
                keys.add(key);
            }
        }
        for (String key : keys) editor.remove(key);
        editor.apply();
    }

    /** Forgets the login, pinned targets, confirm keys and developer settings. */
    public static void clearLogin() {
        // Removes the fixed keys, then every "confirm_key_" key, then developer keys with the same
        // exemptions as clearDevSettings. All of these are queued on one editor and applied once;
        // any other key stays.
        SharedPreferences.Editor editor = prefs.edit().remove("token").remove("me").remove("target_conv")
                .remove("target_name").remove("pin_conv").remove("pin_name");
        ArrayList<String> confirmKeys = new ArrayList<>();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("confirm_key_")) confirmKeys.add(key);
        }
        for (String key : confirmKeys) editor.remove(key);
        ArrayList<String> devKeys = new ArrayList<>();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("dev_") && !key.equals("dev_mode") && !key.equals("dev_speak")) {
                devKeys.add(key);
            }
        }
        for (String key : devKeys) editor.remove(key);
        editor.apply();
    }

    public static void postServiceSync() {
        PttService svc = PttService.instance;
        // Does nothing when the service is not running. Otherwise PttServiceRunnable runs later on
        // the main thread, never inline on the caller's thread.
        if (svc != null) AppExecutors.mainHandler.post(new PttServiceRunnable(svc, 1));
    }

    public static void postStateRefresh() {
        PttService svc = PttService.instance;
        if (svc != null) AppExecutors.mainHandler.post(new PttServiceRunnable(svc, 2));
    }

    /** Starts the foreground service; [persist] records the preference. */
    public static void startPttService(Context c, boolean persist) {
        // The preference is only ever set to true here. A start without persist leaves an earlier
        // value as it was.
        if (persist) prefs.edit().putBoolean("service_wanted", true).apply();
        ReceiverCompat.startForegroundServiceCompat(c, new Intent(c, PttService.class));
    }

    /** First Bluetooth output device (A2DP, SCO or LE audio), or null. */
    public static AudioDeviceInfo findBluetoothAudioDevice(Context context) {
        // Returns the first match in the order AudioManager lists outputs. The LE audio types
        // count only from API 31, and any exception gives null as if no device were present.
        AudioManager am = context.getSystemService(AudioManager.class);
        if (am == null) return null;
        try {
            AudioDeviceInfo[] devices = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo info : devices) {
                if (info.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                        || info.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                        || Build.VERSION.SDK_INT >= 31 && (info.getType() == AudioDeviceInfo.TYPE_BLE_HEADSET
                                || info.getType() == AudioDeviceInfo.TYPE_BLE_SPEAKER)) {
                    return info;
                }
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    /** Headset usable as a call microphone, or null. */
    public static AudioDeviceInfo findHeadsetDevice(Context context) {
        AudioManager am = context.getSystemService(AudioManager.class);
        if (am != null) {
            try {
                if (Build.VERSION.SDK_INT >= 31) {
                    // From API 31 only devices offered for communication count. A miss returns
                    // null here without falling back to the input scan below.
                    for (AudioDeviceInfo info : am.getAvailableCommunicationDevices()) {
                        if (info.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                                || info.getType() == AudioDeviceInfo.TYPE_BLE_HEADSET) {
                            return info;
                        }
                    }
                    return null;
                }
                // Before API 31 the first SCO input device is taken.
                AudioDeviceInfo[] devices = am.getDevices(AudioManager.GET_DEVICES_INPUTS);
                for (AudioDeviceInfo info : devices) {
                    if (info.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                        return info;
                    }
                }
            } catch (Exception e) {
                // A failure is logged and treated as no headset.
                Log.w("PTT", "headset devices", e);
            }
        }
        return null;
    }

    public static String productNameOf(AudioDeviceInfo info) {
        // Gives an empty string, not null, for a missing device or name, so callers can
        // concatenate and compare the result directly. Surrounding whitespace is trimmed.
        if (info == null) return "";
        CharSequence productName = info.getProductName();
        if (productName == null) return "";
        return StringsKt.trim((CharSequence) productName.toString()).toString();
    }

    /** WAV bytes to PCM plus source rate. */
    public static k1.a_2 parseWav(byte[] bytes) {
        // Input shorter than 44 bytes or not starting with "RIFF" gives null. The chunk walk
        // starts at offset 12, past the RIFF header and the format tag.
        if (bytes.length >= 44) {
            int rate = 0;
            if (new String(bytes, 0, 4, StandardCharsets.UTF_8).equals("RIFF")) {
                ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                int pos = 12;
                while (true) {
                    // When a chunk's 8-byte header would run past the end, the walk returns null,
                    // so a file without a reachable data chunk yields null.
                    int body = pos + 8;
                    if (body > bytes.length) {
                        return null;
                    }
                    String chunkId = new String(bytes, pos, 4, StandardCharsets.UTF_8);
                    int size = buffer.getInt(pos + 4);
                    if (chunkId.equals("fmt ")) {
                        // The sample rate sits 4 bytes into the fmt body, which is 12 bytes past
                        // the chunk start. If data comes before fmt, rate stays 0.
                        rate = buffer.getInt(pos + 12);
                    }
                    if (chunkId.equals("data")) {
                        // The sample count is clipped to the bytes actually present. Example: a
                        // declared data size of 1000 with only 600 bytes after the header gives
                        // 300 samples; an odd trailing byte is dropped by the division.
                        short[] pcm = new short[Math.min(size, bytes.length - pos - 8) / 2];
                        ((Buffer) buffer).position(body);
                        buffer.asShortBuffer().get(pcm);
                        return new k1.a_2(pcm, rate);
                    }
                    // chunks are padded to an even size
                    pos += size + 8 + (size & 1);
                }
            }
        }
        return null;
    }

    /**
     * Opens the Bluetooth SCO microphone so PTT captures the headset mic. The outcome is reported
     * to [cb].
     */
    public static void openHeadsetMic(Context ctx, Function1<? super Boolean, Unit> cb) {
        // It returns false when there is no headset and true at once when the route is already in
        // place. Otherwise it increments the generation, registers a fresh SCO receiver, switches
        // the mode and requests the route, then hands over to an AudioRouteWaiter. finishOpen acts
        // only on the first outcome per settled flag.
        final Context app = ctx.getApplicationContext();
        final AudioManager am = app.getSystemService(AudioManager.class);
        final AudioDeviceInfo pick = findHeadsetDevice(app);
        if (am == null || pick == null) {
            // In this case the callback runs synchronously, before any routing state changes.
            micStatus = "phone mic: no headset";
            cb.invoke(false);
            return;
        }

        // cancel an earlier pending timeout before replacing it
        if (openTimeout != null) AppExecutors.mainHandler.removeCallbacks(openTimeout);
        openTimeout = null;
        // "Already open" only counts while Android still routes to this device.
        boolean open;
        // On API 31+ it compares the ids of the chosen device and the current communication
        // device. Earlier versions only ask whether SCO is on at all.
        if (headsetMicOpen) {
            if (Build.VERSION.SDK_INT >= 31) {
                AudioDeviceInfo cur = am.getCommunicationDevice();
                open = cur != null && cur.getId() == pick.getId();
            } else {
                //noinspection deprecation
                open = am.isBluetoothScoOn();
            }
        } else {
            open = false;
        }
        if (open) {
            micStatus = "headset mic (" + productNameOf(pick) + ", already open)";
            cb.invoke(true);
            return;
        }
        // generation disables stale callbacks from earlier attempts.
        final int gen = ++openGeneration;
        final long startedAt = SystemClock.elapsedRealtime();
        // settled guards finishOpen for this whole attempt. routeSettled is passed to both the SCO
        // receiver and the route waiter.
        final x1.h_2 settled = new x1.h_2();
        final x1.h_2 routeSettled = new x1.h_2();

        final x1.j_2 timeoutHandle = new x1.j_2();
        final ScoReceiver rcv = new ScoReceiver(routeSettled, timeoutHandle, gen, app);
        // Only one receiver stays registered at a time. An exception from unregistering a receiver
        // that is already gone is swallowed.
        if (scoReceiver != null) {
            try {
                app.unregisterReceiver(scoReceiver);
            } catch (Throwable ignored) {
            }
        }
        scoReceiver = rcv;
        try {
            IntentFilter f = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            if (Build.VERSION.SDK_INT >= 33) {
                ReceiverApi33.register(app, rcv, f, null, null, Context.RECEIVER_EXPORTED);
            } else {
                ReceiverCompat.registerReceiverCompat(app, rcv, f, null, null, Context.RECEIVER_EXPORTED);
            }
        } catch (Throwable ignored) {
        }
        try {
            // The mode is saved only on the first switch. A repeat open while scoActive would
            // otherwise save MODE_IN_COMMUNICATION, and close could never restore the real mode.
            if (!scoActive) previousAudioMode = am.getMode();
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            // scoActive is set before the route request, so after a failed request closeHeadset
            // still restores the mode.
            scoActive = true;
            if (Build.VERSION.SDK_INT >= 31) {
                // API 31 signals failure through the return value, not an exception.
                if (!am.setCommunicationDevice(pick)) {
                    // Nothing has changed openGeneration since it was incremented above, so
                    // finishOpen's failure path closes the headset route again here.
                    finishOpen(settled, startedAt, pick, app, am, gen, cb, false, "refused");
                    return;
                }
            } else {
                //noinspection deprecation
                am.startBluetoothSco();
                //noinspection deprecation
                am.setBluetoothScoOn(true);
            }
        } catch (Exception e) {
            Log.w("PTT", "headset open", e);
            // The exception's simple name becomes the status, for example "error
            // SecurityException".
            finishOpen(settled, startedAt, pick, app, am, gen, cb, false,
                    "error ".concat(e.getClass().getSimpleName()));
            return;
        }

        // The waiter runs on the main handler 100 ms after the route request and carries every
        // value finishOpen needs to settle the attempt.
        final AudioRouteWaiter route =
                new AudioRouteWaiter(gen, startedAt, am, pick, routeSettled, settled,
                        app, cb);
        AppExecutors.mainHandler
                .postDelayed(route, 100);
    }

    /**
     * Hands out the waiting spare or a new decoder, empties the slot, then queues
     * ActionRunnable(6) on the io executor. The slot is read and cleared in one synchronized step,
     * so two callers on the same instance never receive the same spare. A constructor IOException
     * reaches the caller.
     */
    public synchronized OpusDecoder takeDecoder() throws IOException {
        OpusDecoder spare = spareDecoder;
        OpusDecoder decoder = spare == null ? new OpusDecoder() : spare;
        spareDecoder = null;
        AppExecutors.io.execute(new ActionRunnable(6));
        return decoder;
    }

    /**
     * The encoder follows the same steps as takeDecoder.
     */
    public synchronized OpusEncoder takeEncoder() throws IOException {
        OpusEncoder spare = spareEncoder;
        OpusEncoder encoder = spare == null ? new OpusEncoder() : spare;
        spareEncoder = null;
        AppExecutors.io.execute(new ActionRunnable(6));
        return encoder;
    }

    /**
     * createDecoder, newDecoder and createConfig only forward to takeDecoder.
     */
    public OpusDecoder createDecoder() throws IOException {
        return takeDecoder();
    }

    public OpusDecoder newDecoder() throws IOException {
        return takeDecoder();
    }

    public OpusDecoder createConfig() throws IOException {
        return takeDecoder();
    }

    public OpusEncoder createEncoder() throws IOException {
        return takeEncoder();
    }

    /**
     * The track is taken out under the monitor and stopped outside it. pause followed by flush
     * drops the samples still queued.
     */
    public void stopStudioPlayback() {
        AudioTrack t;
        synchronized (this) {
            t = studioTrack;
            studioTrack = null;
        }
        if (t != null) {
            try {
                t.pause();
                t.flush();
            } catch (Throwable x) {
            }
        }
    }

    /** Counts one event per key and day (yyyyMMdd). */
    public synchronized void countDaily(String key) {
        // The day comes from the device's current date, formatted with Locale.US to keep ASCII
        // digits. Example: if "day_x" holds yesterday and "n_x" is 5, a call today writes today's
        // date and a count of 1.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        int n =
                day.equals(prefs.getString("day_".concat(key), ""))
                        ?
                        prefs.getInt("n_".concat(key), 0)
                        : 0;
        prefs.edit().putString("day_".concat(key), day)
                .putInt("n_".concat(key), n
                        + 1).apply();
    }

    /**
     * Plays a decoded recording over the current route in MODE_STREAM; zero length or invalid
     * rate is ignored.
     */
    public void playStudio(short[] pcm, int rate) {
        // Any earlier studio track is stopped first, even when the new input is then ignored.
        stopStudioPlayback();
        if (pcm.length == 0 || rate <= 0) return;
        // rate / 5 * 2 is the byte size of 200 ms of 16-bit mono audio; at 16000 Hz that is 6400
        // bytes. The larger of that and the platform minimum is doubled for the track buffer.
        int buf =
                Math.max(AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT),
                        rate / 5 * 2);
        AudioTrack t;
        try {
            t = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(rate)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .setBufferSizeInBytes(buf * 2).build();
        } catch (Exception e) {
            // A builder failure, for example an unsupported rate, is only logged; nothing plays
            // and studioTrack stays null.
            Log.w("PTT", "studio: player", e);
            return;
        }
        // The writes run on their own thread so this method returns at once, and
        // stopStudioPlayback can stop the track from any thread.
        studioTrack = t;
        new Thread(new AudioTask(t, pcm, rate),
                "ptt-studio-play").start();
    }

    /** Schedules a tone; the delay lets the chosen route settle first. */
    public static void playTone(Context context, SendState sound, AudioStreamMode route,
                                app.functional.Action onStart, app.functional.Action onEnd, int defaults) {
        // Bit 8 of defaults drops onStart and bit 0x10 drops onEnd. SendState.NONE then forces
        // route NONE.
        if ((defaults & 8) != 0) {
            onStart = null;
        }
        if ((defaults & 0x10) != 0) {
            onEnd = null;
        }
        if (sound == SendState.NONE) {
            route = AudioStreamMode.NONE;
        }
        boolean bluetooth = findBluetoothAudioDevice(context) != null;
        // The delay depends on the route's ordinal. 0 waits 250 ms. 1 waits 350 ms when a
        // Bluetooth output exists and 0 ms otherwise. 2 starts at once, and any other ordinal
        // throws. The Bluetooth lookup runs for every route.
        int ordinal = route.ordinal();
        long delay;
        if (ordinal != 0) {
            delay = 0L;
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw new androidx.fragment.app.p_2();
                }
            } else if (bluetooth) {
                delay = 350L;
            }
        } else {
            delay = 250L;
        }
        // ToneTables converts the sound to PCM here, on the calling thread, before the tone is
        // scheduled.
        ToneScheduler.schedule(delay, route, onStart, onEnd, ToneTables.toPcm(sound));
    }

    public static JSONObject buildAudioStatusJson(Context ctx) {
        try {
            // can_hold and reports_releases are true only when the current Bluetooth output's
            // product name is in the stored hs_holds or hs_releases set. With no device the name
            // is empty.
            AudioDeviceInfo hs = findHeadsetDevice(ctx);
            JSONObject j = new JSONObject()
                    .put("call_headset", productNameOf(hs))
                    .put("bluetooth_audio", productNameOf(findBluetoothAudioDevice(ctx)))
                    .put("talk_key", prefs.getBoolean("headset_ptt", true))
                    .put("use_headset_mic", prefs.getBoolean("headset_mic", true));
            Set<String> holds = prefs.getStringSet("hs_holds", Collections.emptySet());
            j = j.put("can_hold", (holds != null ? holds : Collections.<String>emptySet())
                    .contains(productNameOf(findBluetoothAudioDevice(ctx))));
            Set<String> releases = prefs.getStringSet("hs_releases", Collections.emptySet());
            j = j.put("reports_releases", (releases != null ? releases : Collections.<String>emptySet())
                            .contains(productNameOf(findBluetoothAudioDevice(ctx))))
                    // Fail count is device-specific; otherwise the warning floats to the next device.
                    .put("mic_fails",
                            hs != null && hs.getId() == lastDeviceId
                                    ? micFailCount : 0)
                    .put("last", micStatus)
                    .put("last_end", lastEndStatus);
            return j;
        } catch (Throwable t) {
            // A JSONException from put is rethrown unchanged through sneakyThrow, so the method
            // needs no throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * Only the first call per settled flag has any effect. Later calls return at once, without
     * touching state or calling cb.
     */
    public static final void finishOpen(LinkState settled, long startedAt,
                                        AudioDeviceInfo pick, Context app, AudioManager am, int gen, Function1<? super
                    Boolean, Unit> cb, boolean ok, String why) {
        if (settled.value) return; // already settled elsewhere
        settled.value = true;
        // The elapsed time goes to the log and, on success, into micStatus, for example "headset
        // mic (Name, 420 ms)".
        long ms = SystemClock.elapsedRealtime() - startedAt;
        Log.i("PTT",
                "headset mic " + (ok ? "open" : "failed") + ": " + why
                        + " after " + ms + " ms (" + productNameOf(pick) + ")");
        micStatus =
                ok ? "headset mic (" + productNameOf(pick) + ", " + ms + " ms)" :
                        "phone mic: " + why + " (" + productNameOf(pick) + ")";
        if (ok) {
            headsetMicOpen = true;
            // A working device clears its history; a new failed device starts from one fail.
            micFailCount = 0;
            final HeadsetLinkCallback linkCallbacks = new HeadsetLinkCallback(app, gen);
            // Earlier listeners are removed first, so at most one pair is registered. Both new
            // listeners get the HeadsetLinkCallback built for this generation.
            unregisterListeners(am);
            if (Build.VERSION.SDK_INT >= 31) {
                final CommDeviceChangeListener comm =
                        new CommDeviceChangeListener(gen, linkCallbacks,
                                pick, am);
                try {
                    // A failed registration is swallowed and leaves the field null, so
                    // unregisterListeners skips it later.
                    am.addOnCommunicationDeviceChangedListener(ExecutorCompat.getMainExecutor(app), comm);
                    commDeviceListener = comm;
                } catch (Throwable ignored) {
                }
            }
            final HeadsetListener dev = new HeadsetListener(linkCallbacks,
                    pick);
            try {
                am.registerAudioDeviceCallback(dev, AppExecutors.mainHandler);
                deviceCallback = dev;
            } catch (Throwable ignored) {
            }
        } else {
            // A cancel says nothing about the device.
            if (!"cancelled".equals(why)) {
                // Example: two failures on device 7 give a count of 2. A failure on device 9 next
                // resets the count to 1 and moves lastDeviceId to 9.
                if (lastDeviceId == pick.getId()) micFailCount++;
                else {
                    lastDeviceId = pick.getId();
                    micFailCount = 1;
                }
            }
            // Otherwise a newer open owns the state.
            if (gen == openGeneration) closeHeadset(app);
        }
        // For the call that settles, cb runs last in both outcomes, after state and listeners are
        // updated.
        cb.invoke(ok);
    }

    /**
     * Both fields are cleared even when removal throws, so the next call does not try the same
     * listener again.
     */
    public static void unregisterListeners(AudioManager am) {
        if (Build.VERSION.SDK_INT >= 31) {
            CommDeviceChangeListener listener = commDeviceListener;
            if (listener != null) {
                try {
                    am.removeOnCommunicationDeviceChangedListener(listener);
                } catch (Throwable ignored) {
                }
            }
        }
        commDeviceListener = null;
        HeadsetListener callback = deviceCallback;
        if (callback != null) {
            try {
                am.unregisterAudioDeviceCallback(callback);
            } catch (Throwable ignored) {
            }
        }
        deviceCallback = null;
    }

    /** Reports the loss of a link that is open for the current generation. */
    public static final void onHeadsetLost(int gen, Context app, String why) {
        // Stale generations and closed links are ignored. gone tells a vanished headset from one
        // still present, but it checks for any Bluetooth output rather than the chosen device.
        if (gen != openGeneration || !headsetMicOpen) return;
        boolean gone = findBluetoothAudioDevice(app) == null;
        Log.i("PTT", "headset link lost: " + why + " (" + (gone ? "headset gone"
                : "headset still there") + ")");
        micStatus = "headset mic lost: " + why;
        EventPoster cb = linkLostCallback;
        if (cb != null) cb.invoke(gone);
    }

    /** Ends the Bluetooth microphone route and clears its listeners. */
    public static void closeHeadset(Context ctx) {
        // With nothing open, each step finds null fields or swallows its exception. The timeout is
        // cancelled and the generation advanced before the route is torn down.
        if (openTimeout != null) AppExecutors.mainHandler.removeCallbacks(openTimeout);
        openTimeout = null;
        openGeneration++; // invalidates pending callbacks
        if (scoReceiver != null) {
            try {
                ctx.unregisterReceiver(scoReceiver);
            } catch (Throwable ignored) {
            }
        }
        scoReceiver = null;
        AudioManager am = ctx.getSystemService(AudioManager.class);
        // Without an AudioManager the flags and closedAtMillis stay as they were.
        if (am == null) return;
        unregisterListeners(am);
        try {
            if (Build.VERSION.SDK_INT >= 31) {
                am.clearCommunicationDevice();
            } else {
                //noinspection deprecation
                am.setBluetoothScoOn(false);
                //noinspection deprecation
                am.stopBluetoothSco();
            }
            // restore the mode only if PTT switched it
            if (scoActive && am.getMode() == AudioManager.MODE_IN_COMMUNICATION) am.setMode(previousAudioMode);
        } catch (Exception e) {
            Log.w("PTT", "headset close", e);
        }
        // The close time is stamped only when the mic was open or the mode had been switched.
        if (headsetMicOpen || scoActive) closedAtMillis = SystemClock.elapsedRealtime();
        scoActive = false;
        headsetMicOpen = false;
    }

    public static void showResumeNotification(Context ctx) {
        // Request code 2 with FLAG_UPDATE_CURRENT reuses and updates a matching pending intent.
        // FLAG_IMMUTABLE satisfies the mutability flag that API 31+ requires.
        PendingIntent pi =
                PendingIntent.getActivity(ctx, 2, new Intent(ctx,
                                MainActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationBuilder builder = new NotificationBuilder(ctx, "ptt_alert");
        builder.notification.icon = R.drawable.ic_notification;
        builder.contentTitle = NotificationBuilder.limitLength(NetworkUtil.formatTemplate("notif.resume_title"));
        builder.contentText = NotificationBuilder.limitLength(NetworkUtil.formatTemplate("notif.resume_text"));
        LongTextStyle style = new LongTextStyle(24, false);
        style.bigText = NotificationBuilder.limitLength(NetworkUtil.formatTemplate("notif.resume_text"));
        builder.setStyle(style);
        builder.contentIntent = pi;
        builder.addFlag(16);
        Notification n = builder.build();
        try {
            // A repeat call with id 8 replaces the shown notification instead of adding another.
            // Failures, for example a missing notification permission, are swallowed.
            ctx.getSystemService(NotificationManager.class).notify(8, n);
        } catch (Throwable ignored) {
        }
    }

    /** Asks for device credentials unless the admin pages were unlocked within the last week. */
    public static void authenticateAdmin(Activity a, String title, boolean gated,
                                         Action then) {
        KeyguardManager km =
                a.getSystemService(KeyguardManager.class);
        // With no screen lock set, then runs immediately and no prompt appears.
        if (km == null || !km.isDeviceSecure()) {
            then.run(); // no device auth set up: nothing to prove
            return;
        }
        long now = System.currentTimeMillis();
        // The unlock time is stored per user id, so another login needs its own unlock; before
        // login the key uses id 0.
        long until =
                prefs.getLong("admin_unlocked_" + getMyId(), 0);
        // The prompt is skipped only when gated and the stored time lies within the last 604800000
        // ms (7 days). Example: an unlock 3 days ago passes and one 8 days ago prompts. A stored
        // time later than now also prompts.
        if (gated && now - 604800000L <= until && until <= now) {
            then.run();
            return;
        }
        BiometricPrompt.Builder b = new BiometricPrompt.Builder(a)
                .setTitle(title).setSubtitle(NetworkUtil.formatTemplate("admin.open_sub"));
        if (Build.VERSION.SDK_INT >= 30) {
            // From API 30 the allowed authenticators are set through BiometricCompat. Older
            // versions allow the device credential fallback instead.
            BiometricCompat.setAuthenticators(b);
        } else {
            //noinspection deprecation
            b.setDeviceCredentialAllowed(true);
        }
        try {
            // The outcome goes to UnlockCallback with gated and then. If the prompt cannot be
            // shown, the error is logged, a toast appears and then does not run.
            b.build().authenticate(new CancellationSignal(),
                    a.getMainExecutor(), new UnlockCallback(gated, then));
        } catch (Exception e) {
            Log.w("AdminPages", "prompt", e);
            Toast.makeText(a, NetworkUtil.formatTemplate("admin.unlock_failed"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The cast to the erased type parameter lets a checked Throwable leave without being wrapped.
     * The RuntimeException return type lets callers write throw sneakyThrow(t), and the method
     * never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    // The same readers and actions under the other names their callers use.

    public static String getServerUrl() {
        return serverUrl();
    }

    public static boolean isVolumePtt() {
        return volumePttEnabled();
    }

    public static Set<String> getGuideDone() {
        return guidesDone();
    }

    public static float getTtsRate() {
        return ttsRate();
    }

    public static float speechRate() {
        return ttsRate();
    }

    public static float speechSpeed() {
        return ttsRate();
    }

    public static void clearSession() {
        clearLogin();
    }

    public static void clearSessionPrefs() {
        clearLogin();
    }

    public static void clearDevPrefs() {
        clearDevSettings();
    }

    public static void kick(Context c, boolean persist) {
        startPttService(c, persist);
    }

    public static void startService(Context c, boolean persist) {
        startPttService(c, persist);
    }

    public static void refreshState() {
        postStateRefresh();
    }

    // Volume-key talk turned on or off, or a confirmation waiting: the service takes or gives back the volume keys.
    public static void postStateUpdate() {
        // postStateUpdate, applySettings and reloadSettings all forward to postServiceSync.
        postServiceSync();
    }

    public static void applySettings() {
        postServiceSync();
    }

    public static void reloadSettings() {
        postServiceSync();
    }

    public static void setAudioRoute(Context context, SendState sound, AudioStreamMode route, app.functional.Action onStart, app.functional.Action onEnd, int defaults) {
        playTone(context, sound, route, onStart, onEnd, defaults);
    }

    // Set while the headset test records through the headset mic; the test clears it when it ends.
    public static volatile boolean headsetTestActive;

    // Whether a headset's talk key works the talk: its setting (def until set) and a call headset connected.
    public static boolean isActive(boolean def) {
        // The preference is read first, so prefs must be set even when no context exists. A
        // missing appContext or no call headset gives false whatever the setting says.
        Context context = PttEngine.appContext;
        return prefs.getBoolean("headset_ptt", def) && context != null && findHeadsetDevice(context) != null;
    }
}
