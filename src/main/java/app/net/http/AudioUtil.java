/*
 * Stateless static helpers whose only shared state is the dir field; each call builds afresh what
 * it returns, whether a track, formatter, span or list. Aliases such as clampInt and castList only
 * forward to one base method, so changing a base method changes all of its names. Android services
 * are looked up from the Context passed in on each call.
 */
package app.net.http;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;

import xin.ymgymg.ptt.KeepAliveReceiver;

/**
 * The app's static helpers: logging, clamps and index ranges, the keep-alive alarm, audio tracks
 * and their attributes, time labels, the network name, the AI mark, copied text and the stored
 * voice format. (This name once also stood for OkHttp's WebSocketListener and RequestBody; those
 * roles are app.net.http.SocketListener and RequestBodyBase.) It is abstract and never made; a
 * name that stands for part of it may extend it and so share its statics (dir above all).
 */
public abstract class AudioUtil {
    /**
     * The directory crash reports are written to. App sets it at start.
     */
    public static File dir;

    // A caught error that the app carries on after, such as a failing listener.
    public static void logError(String where, Throwable e) {
        Log.e("PTT", where, e);
    }

    public static void logException(String where, Throwable e) {
        Log.e("PTT", where, e);
    }

    /**
     * warn differs from the two methods above only in its level. All three tag the entry PTT and
     * pass the throwable, so its stack trace is logged.
     */
    public static void warn(String where, Throwable e) {
        Log.w("PTT", where, e);
    }

    // The clamps are Kotlin's coerceIn: an empty range (max below min) is an error.
    public static int clamp(int value, int min, int max) {
        // The range is checked before the value, so clamp(5, 3, 1) throws even though a value is
        // given; min equal to max is allowed and returns that bound.
        if (min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + '.');
        }
        // For example, clamp(12, 0, 10) gives 10, clamp(-3, 0, 10) gives 0 and clamp(4, 0, 10)
        // gives 4.
        return value < min ? min : value > max ? max : value;
    }

    public static int clampInt(int value, int min, int max) {
        return clamp(value, min, max);
    }

    public static int clampVolume(int value, int min, int max) {
        return clamp(value, min, max);
    }

    public static int clampSample(int value, int min, int max) {
        return clamp(value, min, max);
    }

    public static float clampFloat(float value, float min, float max) {
        // The same rule holds for floats. A NaN bound fails both range comparisons, so it never
        // throws, and a NaN value comes back unchanged because both value tests are false.
        if (min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + '.');
        }
        return value < min ? min : value > max ? max : value;
    }

    // The index ranges are Kotlin's "from until to": to itself is left out, so (0, 3) gives 0, 1, 2.
    public static kotlin.ranges.IntRange until(int from, int to) {
        // Returns Kotlin's IntRange; a to at or below from gives an empty range, as until(3, 3)
        // does.
        return RangesKt.until(from, to);
    }

    public static A1.a_2 range(int from, int to) {
        // to - 1 makes the end inclusive: range(2, 5) passes first 2, last 4 and step 1, while
        // range(3, 3) passes a last below its first.
        return new A1.c_2(from, to - 1, 1);
    }

    public static A1.a_2 rangeUntil(int from, int to) {
        return new A1.c_2(from, to - 1, 1);
    }

    public static A1.a_2 indicesUntil(int from, int to) {
        return new A1.c_2(from, to - 1, 1);
    }

    public static app.ranges.IntRange intRange(int from, int to) {
        // app.ranges.IntRange gets the inclusive last value to - 1, just as range does.
        return new app.ranges.IntRange(from, to - 1);
    }

    // Kotlin's "range step n": the same first value, every n-th value after it.
    public static A1.a_2 step(IntProgression range, int step) {
        // Kotlin's step throws IllegalArgumentException unless step is positive, and it pulls last
        // down to the value actually reached, so 0..10 step 3 gives last 9.
        IntProgression stepped = RangesKt.step(range, step);
        return new A1.c_2(stepped.getFirst(), stepped.getLast(), stepped.getStep());
    }

    /**
     * The keep-alive alarm: KeepAliveReceiver runs after delayMs, also in doze. There is one alarm,
     * so each call moves it; the receiver sets the next one.
     */
    public static void scheduleAlarm(long delayMs, Context context) {
        Intent intent = new Intent(context, KeepAliveReceiver.class);
        // The same request code and explicit target give an equal PendingIntent on every call, so
        // AlarmManager replaces the earlier alarm instead of adding one. FLAG_IMMUTABLE is
        // required on newer Android versions.
        PendingIntent pending = PendingIntent.getBroadcast(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device, so a change of the wall
        // clock does not move the alarm; in doze the system may delay it.
        alarms.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMs, pending);
    }

    public static void scheduleKeepAlive(long delayMs, Context context) {
        scheduleAlarm(delayMs, context);
    }

    public static void scheduleHeartbeat(long delayMs, Context context) {
        scheduleAlarm(delayMs, context);
    }

    // Keeps the CPU awake for ms; the wake lock lets go by itself.
    public static void keepAwake(long ms, Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // PARTIAL_WAKE_LOCK keeps the CPU on while the screen may turn off; the tag ptt:sync names
        // the lock in the system's wake-lock records.
        PowerManager.WakeLock wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ptt:sync");
        wakeLock.setReferenceCounted(false);
        // The timed acquire frees the lock after ms, and no reference is kept to release it
        // sooner, so every call holds the CPU for the full time.
        wakeLock.acquire(ms);
    }

    // Speech over the media stream: incoming talks, spoken text and tones.
    public static AudioAttributes mediaAttributes() {
        return new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
    }

    // Speech over the call stream, which follows the headset's call route.
    public static AudioAttributes callAttributes() {
        return new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
    }

    public static AudioAttributes audioAttributes() {
        return mediaAttributes();
    }

    public static AudioAttributes speechAttributes() {
        return mediaAttributes();
    }

    public static AudioAttributes voiceAttributes() {
        return mediaAttributes();
    }

    public static int callStreamType() {
        return AudioManager.STREAM_VOICE_CALL;
    }

    public static int mediaStreamType() {
        return AudioManager.STREAM_MUSIC;
    }

    /**
     * A streaming mono 16-bit track at sampleRate with a buffer of at least bufferMs. 48000 Hz and
     * 200 ms give 19200 bytes.
     */
    public static AudioTrack createTrack(int sampleRate, int bufferMs, AudioAttributes attributes) {
        // getMinBufferSize returns a negative error code for an unsupported configuration, and
        // Math.max then takes the computed size instead.
        int minimum = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The multiply runs before the integer division: 16000 Hz and 30 ms give 16000 * 30 / 1000
        // = 480 samples, which is 960 bytes, and the larger of that and the platform minimum is
        // used.
        int bytes = Math.max(minimum, sampleRate * bufferMs / 1000 * 2);
        AudioFormat format = new AudioFormat.Builder().setSampleRate(sampleRate).setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build();
        return new AudioTrack.Builder().setAudioAttributes(attributes).setAudioFormat(format).setBufferSizeInBytes(bytes).setTransferMode(AudioTrack.MODE_STREAM).build();
    }

    public static AudioTrack createTrack(int sampleRate, int bufferMs, int streamType) {
        return createTrack(sampleRate, bufferMs, new AudioAttributes.Builder().setLegacyStreamType(streamType).build());
    }

    public static AudioTrack createTrack(int sampleRate, int bufferMs) {
        return createTrack(sampleRate, bufferMs, mediaAttributes());
    }

    public static AudioTrack createAudioTrack(int sampleRate, int bufferMs) {
        return createTrack(sampleRate, bufferMs, mediaAttributes());
    }

    /**
     * A stored voice message (GET /api/audio/id) is its Opus packets one after another, each after
     * its length as two bytes, high byte first. A cut-off last packet is dropped.
     */
    public static List decodeAudio(byte[] data) {
        ArrayList<byte[]> packets = new ArrayList<>();
        int at = 0;
        // A length needs two bytes, so a single trailing byte is ignored and empty input gives an
        // empty list.
        while (at + 2 <= data.length) {
            // The length is big-endian, so bytes 0x01, 0x2C give 300; the 0xff masks stop a byte
            // of 0x80 or more from turning negative.
            int length = (data[at] & 0xff) << 8 | data[at + 1] & 0xff;
            at += 2;
            // A length that runs past the end stops the loop, keeping the packets before it: 00 02
            // aa bb 00 05 cc yields only the packet aa bb. A length of 0 adds an empty packet.
            if (at + length > data.length) {
                break;
            }
            byte[] packet = new byte[length];
            System.arraycopy(data, at, packet, 0, length);
            packets.add(packet);
            at += length;
        }
        return packets;
    }

    public static List castList(byte[] data) {
        return decodeAudio(data);
    }

    // Message times: the clock alone today, the date and clock this year, else the full date.
    public static String formatClock(long ms) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(ms);
        Calendar now = Calendar.getInstance();
        String pattern;
        // The year is compared first, so a date exactly one year ago that falls on today's day of
        // year still shows the full date.
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }

    public static String formatTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(ms));
    }

    public static String formatDate(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(ms));
    }

    // "5 minutes ago", in the device language.
    public static String formatRelativeTime(long ms) {
        // MINUTE_IN_MILLIS as the minimum resolution means seconds are never shown; times after
        // now read as future times ("in 5 minutes").
        return DateUtils.getRelativeTimeSpanString(ms, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * The kind of network the app is on: "wifi", "cell", "eth", "other", or "none" without one. A
     * heartbeat is learned per kind.
     */
    public static String networkName(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivity.getActiveNetwork();
        // getActiveNetwork is null when there is no default network, and getNetworkCapabilities
        // can be null for a network the system no longer knows; both cases give "none".
        NetworkCapabilities caps = network != null ? connectivity.getNetworkCapabilities(network) : null;
        if (caps == null) {
            return "none";
        }
        // The checks run in order, so a network that reports more than one transport is named by
        // the first match.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "cell";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "eth";
        }
        return "other";
    }

    /**
     * Marks a name as an AI's: a bold " AI " tag in the colours of the agent tag. small makes it
     * the agent tag's size, as in a message header.
     */
    public static void applyTextStyle(SpannableStringBuilder text, boolean small) {
        // Two plain spaces separate the name from the tag; the spans start after them, so only "
        // AI " itself is styled.
        text.append("  ");
        int start = text.length();
        text.append(" AI ");
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#6D5DFC")), start, text.length(), 33);
        text.setSpan(new BackgroundColorSpan(Color.parseColor("#EEEBFF")), start, text.length(), 33);
        // RelativeSizeSpan scales against the surrounding text: at 16sp, small gives 12sp and
        // otherwise 13.6sp.
        text.setSpan(new RelativeSizeSpan(small ? 0.75f : 0.85f), start, text.length(), 33);
        text.setSpan(new StyleSpan(Typeface.BOLD), start, text.length(), 33);
    }

    public static void markAi(SpannableStringBuilder text, boolean small) {
        applyTextStyle(text, small);
    }

    /**
     * Text for the clipboard: invisible format characters (zero-width spaces and joiners, marks,
     * the byte-order mark) are left out.
     */
    public static String clean(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The test runs on each UTF-16 char, so a format character outside the BMP, stored as
            // two surrogates, is kept; newlines and ordinary spaces are not FORMAT and stay.
            if (Character.getType(c) != Character.FORMAT) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String convert(String text) {
        return clean(text);
    }

    public static String transform(String text) {
        return clean(text);
    }
}
