/*
 * Static helpers sit beside drag-callback hooks in an abstract class that subclasses finish by
 * implementing the abstract methods; the default range and attach hooks return 0 or do nothing.
 * The helpers cover several areas: localized template strings, HTTP and TLS support, small
 * geometry and integer math, Android view and text tweaks, loading licence data from assets, and
 * headset preference bookkeeping. Several helpers call each other. canonicalizeHost relies on
 * parseIpv6, toRequestBody relies on parseMediaType, and handshakeOf relies on forJavaName, while
 * parseIpv6 and loadLicences pass failures through rethrow. Shared state lives outside the class:
 * the LanguageManager string tables, HeadsetAudio.prefs, and the static FlowRingView pause flag
 * and ring map.
 */
package app.net.http;

import app.collections.CollectionUtils;
import app.collections.EmptyLists;
import app.collections.EmptySets;
import app.collections.ListOps;
import app.collections.SetUtils;

import app.core.Pair;

import app.drawable.DrawableHelper;

import app.gesture.ConfirmListener;

import app.io.Buffer;
import app.io.UnsafeCursor;

import app.net.CertificateChain;
import okhttp3.CipherSuite;
import app.net.Handshake;
import app.net.Headers;
import app.net.MediaType;
import app.net.MultipartBody;
import app.net.Part;
import app.net.RequestBody;
import app.net.ResultSink;

import app.net.concurrent.Task;
import app.net.concurrent.TaskQueue;
import app.net.concurrent.TaskRunner;

import app.net.internal.InternalUtil;

import app.pooling.ListenerHolder;

import app.ranges.IntSpan;
import app.ranges.IntSpanIterator;
import app.ranges.SteppedRange;

import app.sequences.SequenceIterator;

import app.text.Charsets;
import app.text.StringChecks;
import app.text.StringSearch;

import app.ui.FlowRingView;
import app.ui.HeadsetAudio;
import app.ui.LanguageManager;
import app.ui.LicenceItem;
import app.ui.MsgItem;
import app.ui.PressType;
import app.ui.StreamUtils;
import app.ui.TitledItems;

import app.view.DragCallback;
import app.view.ViewSequence;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.IDN;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONObject;

import xin.ymgymg.ptt.LicencesActivity;
import kotlin.collections.CollectionsKt;

public abstract class JoinFormatter implements DragCallback {
    /**
     * These static flags are volatile, so a write made on one thread is seen by readers on other
     * threads.
     */
    public static volatile boolean debugEnabled;
    public static volatile String logTag;
    public static volatile boolean strictMode;

    /**
     * The comparison is exact and case-sensitive, so "get" or "Head" counts as permitting a body.
     * Every method other than "GET" and "HEAD" returns true.
     */
    public static final boolean permitsRequestBody(String method) {
        return !method.equals("GET") && !method.equals("HEAD");
    }

    /**
     * Items for which hasNoKind is true use their stored duration unchanged. All others get 250 ms
     * per character of speech, or of text when speech is empty, plus a 2000 ms base. For example,
     * 8 characters gives 8 * 250 + 2000 = 4000 ms, and empty speech and text gives 2000 ms.
     */
    public static long computeDelay(MsgItem msgItem) {
        if (msgItem.hasNoKind()) {
            return msgItem.durationMs;
        }
        String str = msgItem.speech;
        if (str.length() == 0) {
            str = msgItem.text;
        }
        return (str.length() * 250L) + 2000L;
    }

    /**
     * The key is first looked up in the primary string table and then in the fallback table. When
     * neither table has it, the key itself is used as the template. Each pair then replaces every
     * "{name}" with the value's toString, or with "" for a null value. For example, "Hi {n}" with
     * pair ("n", 3) becomes "Hi 3". Replacements run in argument order, so a value containing
     * "{m}" can be rewritten by a later pair.
     */
    public static final String formatTemplate(String key, Pair... args) {
        List languages = LanguageManager.languages;
        Pair[] copyOf = Arrays.copyOf(args, args.length);
        String translated = (String) LanguageManager.strings.get(key);
        // The fallback table is consulted only when the primary table has no entry for the key.
        if (translated != null || (translated = (String) LanguageManager.fallbackStrings.get(key)) != null) {
            key = translated;
        }
        for (Pair pair : copyOf) {
            String placeholder = "{" + (String) pair.first + "}";
            Object value = pair.second;
            String replacement;
            if (value == null || (replacement = value.toString()) == null) {
                replacement = "";
            }
            key = StringChecks.replace(key, placeholder, replacement);
        }
        return key;
    }

    /**
     * When the stored "ptt_key" preference equals 24 (it reads as 25 when unset) and an "_up"
     * variant of the key exists, that variant is formatted instead. For example, "hint" becomes
     * "hint_up". The arguments are passed through unchanged.
     */
    public static final String formatPttKey(String key, Pair... args) {
        SharedPreferences sharedPreferences = HeadsetAudio.prefs;
        if (sharedPreferences.getInt("ptt_key", 25) == 24) {
            List languages = LanguageManager.languages;
            if (LanguageManager.hasString(key.concat("_up"))) {
                key = key.concat("_up");
            }
        }
        return formatTemplate(key, Arrays.copyOf(args, args.length));
    }

    public static final void logMessage(Task task, TaskQueue queue, String message) {
        TaskRunner.Companion.getClass();
        // The message is left-justified and padded to 22 characters so the task names line up
        // across log lines. For example, "starting" is followed by 14 spaces. The line is logged
        // at FINE level.
        TaskRunner.logger.fine(queue.name + " " + String.format("%-22s", Arrays.copyOf(new Object[]{message}, 1)) + ": " + task.name);
    }

    public static final void markViewTree(View view) {
        SequenceIterator iterator = new SequenceIterator();
        ViewSequence sequence = new ViewSequence(view, iterator);
        // The iterator and the sequence point at each other, and both links must be set before
        // hasNext is first called.
        sequence.iterator = iterator;
        iterator.sequence = sequence;
        while (iterator.hasNext()) {
            View child = (View) iterator.next();
            // Each visited view gets a ListenerHolder stored under a fixed tag id. It is created
            // on first visit, so later visits find the same instance.
            ListenerHolder tag = (ListenerHolder) child.getTag(2131231084);
            if (tag == null) {
                tag = new ListenerHolder();
                child.setTag(2131231084, tag);
            }
            ArrayList children = tag.children;
            int lastIndex = ListOps.lastIndex(children);
            // Any registered entry ends in a ClassCastException.
            if (-1 < lastIndex) {
                children.get(lastIndex).getClass();
                throw new ClassCastException();
            }
        }
    }

    /**
     * Returns the straight-line distance between two points, computed in double and narrowed to
     * float. For example, (0,0) to (3,4) gives 5.0.
     */
    public static float distanceInt(int x1, int y1, int x2, int y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    /**
     * Works the same as distanceInt but takes float coordinates; the arithmetic is done in double
     * before narrowing to float.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    public static void setDrawableTint(Drawable drawable, int color) {
        DrawableHelper.setTint(drawable, color);
    }

    /**
     * An empty array sums to 0. Totals beyond the int range wrap around, following Java int
     * arithmetic.
     */
    public static int sumOf(int[] values) {
        int sum = 0;
        for (int value : values) {
            sum = sum + value;
        }
        return sum;
    }

    // XORs every byte reachable by the cursor with the repeating key.
    public static void applyXorMask(UnsafeCursor cursor, byte[] key) {
        // The key is applied cyclically. An empty key makes the modulo throw ArithmeticException
        // as soon as there is a byte to mask.
        int length = key.length;
        int keyIndex = 0;
        long offset;
        // Each pass masks the current segment data[start, end) in place and then seeks to the next
        // segment; the loop ends when seek returns -1. keyIndex carries over between passes, so
        // the key phase continues across segments. For example, with a 3-byte key, a 4-byte
        // segment uses key bytes 0, 1, 2, 0 and the next segment starts at key byte 1.
        do {
            byte[] data = cursor.data;
            int start = cursor.start;
            int end = cursor.end;
            // A null data array means the cursor has no segment loaded, so masking is skipped for
            // this pass.
            if (data != null) {
                while (start < end) {
                    int index = keyIndex % length;
                    data[start] ^= key[index];
                    start++;
                    keyIndex = index + 1;
                }
            }
            long currentOffset = cursor.offset;
            Buffer buffer = cursor.buffer;
            // If the cursor's offset already equals the buffer size here, the method stops with
            // IllegalStateException instead of seeking.
            if (currentOffset == buffer.size) {
                throw new IllegalStateException("no more bytes");
            }
            offset = cursor.offset;
        } while (cursor.seek(offset == -1L ? 0L : offset + (cursor.end - cursor.start)) != -1);
    }

    /**
     * Creates the extras bundle if it is absent, then stores the surrounding text and the
     * selection head and end under the EditorInfoCompat extras keys. The text is wrapped in a new
     * SpannableStringBuilder, which copies its characters, so later edits to the caller's text do
     * not change the stored value. A null text is stored as null.
     */
    public static void putSurroundingText(EditorInfo editorInfo, CharSequence text, int selectionHead, int selectionEnd) {
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        SpannableStringBuilder spannableStringBuilder = text != null ? new SpannableStringBuilder(text) : null;
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", spannableStringBuilder);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd);
    }

    /**
     * A host containing ':' is treated as an IPv6 literal. It yields its compressed lowercase hex
     * form, dotted IPv4 for a four-byte result, or null if it does not parse. Any other host is
     * converted with IDN.toASCII and lowercased in Locale.US. It is rejected (null) if it ends up
     * empty, contains control or non-ASCII characters, or contains a character found by the
     * forbidden-character search.
     */
    public static final String canonicalizeHost(String host) {
        if (StringSearch.contains(host, ":", false)) {
            // Square brackets around a literal, as in "[::1]", are excluded by parsing only the
            // characters between them.
            InetAddress inetAddress = (StringChecks.startsWith(host, "[", false) && host.endsWith("]")) ? parseIpv6(1, host.length() - 1, host) : parseIpv6(0, host.length(), host);
            if (inetAddress != null) {
                byte[] address = inetAddress.getAddress();
                if (address.length == 16) {
                    // Find the longest run of zero groups, written as "::" below.
                    int runStart = 0;
                    int longestRunOffset = -1;
                    int longestRunLength = 0;
                    while (runStart < address.length) {
                        int runEnd = runStart;
                        // Runs are measured in bytes, two bytes per group. Only runs of at least 4
                        // bytes (two groups) qualify, and the strict comparison keeps the first of
                        // equal runs. For example, 2001:db8:0:0:1:0:0:1 has two 4-byte runs at
                        // bytes 4 and 10; the first wins, giving "2001:db8::1:0:0:1".
                        while (runEnd < 16 && address[runEnd] == 0 && address[runEnd + 1] == 0) {
                            runEnd += 2;
                        }
                        int runLength = runEnd - runStart;
                        if (runLength > longestRunLength && runLength >= 4) {
                            longestRunLength = runLength;
                            longestRunOffset = runStart;
                        }
                        // Moves past the non-zero group that ended the run.
                        runStart = runEnd + 2;
                    }
                    Buffer buffer = new Buffer();
                    int index = 0;
                    while (index < address.length) {
                        // The zero run becomes one separator plus the separator written before the
                        // next group, which together form "::". When the run reaches the last
                        // byte, a second separator is written here instead.
                        if (index == longestRunOffset) {
                            buffer.writeByte(58);
                            index += longestRunLength;
                            if (index == 16) {
                                buffer.writeByte(58);
                            }
                        } else {
                            if (index > 0) {
                                buffer.writeByte(58);
                            }
                            byte high = address[index];
                            byte[] emptyBytes = InternalUtil.EMPTY_BYTE_ARRAY;
                            // The two bytes form one big-endian group written in hex without
                            // leading zeros. For example, bytes 0x0d and 0xb8 become "db8", and a
                            // zero group becomes "0".
                            buffer.writeHexadecimalUnsignedLong((high & 0xff) << 8 | address[index + 1] & 0xff);
                            index += 2;
                        }
                    }
                    return buffer.readUtf8();
                }
                // InetAddress.getByAddress returns a 4-byte Inet4Address for IPv4-mapped IPv6
                // input, and that case is returned in dotted form. Any other length raises
                // AssertionError.
                if (address.length != 4) {
                    throw new AssertionError("Invalid IPv6 address: '" + host + '\'');
                }
                return inetAddress.getHostAddress();
            }
            return null;
        }
        try {
            // IDN.toASCII turns Unicode labels into their ASCII form and throws
            // IllegalArgumentException for invalid input, which is answered with null below.
            String ascii = IDN.toASCII(host);
            Locale locale = Locale.US;
            String lowerCase = ascii.toLowerCase(locale);
            if (lowerCase.length() == 0) {
                return null;
            }
            int length = lowerCase.length();
            for (int i = 0; i < length; i++) {
                char charAt = lowerCase.charAt(i);
                if (charAt <= 31 || charAt >= 127 || StringSearch.indexOf(" #%/:?@[\\]", charAt, 0, 6) != -1) {
                    return null;
                }
            }
            return lowerCase;
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    // Parses an IPv6 address between start and end, with an optional trailing IPv4 part.
    public static final InetAddress parseIpv6(int start, int end, String host) {
        // address collects the parsed bytes and byteCount counts those written so far.
        // compressStart is the byte index just after the "::" slot. groupOffset is where the
        // current hex group begins in host.
        byte[] address = new byte[16];
        int byteCount = 0;
        int compressStart = -1;
        int groupOffset = -1;
        while (start < end) {
            // A ninth group, or any group after 16 bytes are filled, makes the input invalid.
            if (byteCount == 16) {
                return null;
            }
            int afterColons = start + 2;
            if (afterColons <= end && StringChecks.regionStartsWith(host, start, false, "::")) {
                // "::" may appear only once.
                if (compressStart != -1) {
                    return null;
                }
                // "::" reserves one zero group (2 bytes) before recording compressStart, so it
                // always stands for at least one zero group. For example, "::1" writes group 1 at
                // bytes 2 and 3 and is later shifted to bytes 14 and 15.
                byteCount += 2;
                compressStart = byteCount;
                if (afterColons == end) {
                    break;
                }
                groupOffset = afterColons;
            } else {
                // After the first group, a ':' must separate groups. A '.' instead means the last
                // group parsed was really the first IPv4 octet.
                if (byteCount != 0) {
                    if (!StringChecks.regionStartsWith(host, start, false, ":")) {
                        if (StringChecks.regionStartsWith(host, start, false, ".")) {
                            int writeIndex;
                            int ipv4Start = writeIndex = byteCount - 2;
                            int digitEnd;
                            for (; groupOffset < end; groupOffset = digitEnd) {
                                if (writeIndex == 16) {
                                    return null;
                                }
                                if (writeIndex != ipv4Start) {
                                    if (host.charAt(groupOffset) != '.') {
                                        return null;
                                    }
                                    groupOffset++;
                                }
                                int value = 0;
                                for (digitEnd = groupOffset; digitEnd < end; digitEnd++) {
                                    char charAt = host.charAt(digitEnd);
                                    if (charAt < 48 || charAt > 57) {
                                        break;
                                    }
                                    // Leading zeros are rejected: in "01", value is still 0 when
                                    // the second digit arrives.
                                    if (value == 0 && groupOffset != digitEnd) {
                                        return null;
                                    }
                                    value = value * 10 + charAt - 48;
                                    // Each octet must be at most 255, so "256" fails at its last
                                    // digit.
                                    if (value > 255) {
                                        return null;
                                    }
                                }
                                if (digitEnd - groupOffset == 0) {
                                    return null;
                                }
                                address[writeIndex] = (byte) value;
                                writeIndex++;
                            }
                            // Exactly four octets are required. They move writeIndex four bytes
                            // past byteCount - 2, which equals byteCount + 2, and they must end
                            // the address.
                            if (writeIndex == byteCount + 2) {
                                byteCount += 2;
                                break;
                            }
                        }
                        return null;
                    }
                    start++;
                }
                // The next hex group starts here, just after the ':' separator (or at the very
                // start for the first group).
                groupOffset = start;
            }
            int group = 0;
            // Reads hex digits until the first non-hex character; that character is handled by the
            // next pass of the outer loop.
            for (start = groupOffset; start < end; start++) {
                int digit = InternalUtil.parseHexDigit(host.charAt(start));
                if (digit == -1) {
                    break;
                }
                group = (group << 4) + digit;
            }
            int groupLength = start - groupOffset;
            // A group must have 1 to 4 hex digits, so "12345" or an empty group returns null.
            if (groupLength == 0 || groupLength > 4) {
                return null;
            }
            int next = byteCount + 1;
            // The group's high byte is stored first, then its low byte.
            address[byteCount] = (byte) (0xff & group >>> 8);
            byteCount += 2;
            address[next] = (byte) (group & 0xff);
        }
        // Fewer than 16 bytes is valid only with "::". The bytes written after compressStart are
        // moved to the end and the gap is zero-filled. For example, "1::2" has bytes 0-1 = 1 and
        // 4-5 = 2 with compressStart 4; the 2 moves to bytes 14-15 and bytes 4 to 13 become zero.
        if (byteCount != 16) {
            if (compressStart == -1) {
                return null;
            }
            int moved = byteCount - compressStart;
            System.arraycopy(address, compressStart, address, 16 - moved, moved);
            Arrays.fill(address, compressStart, 16 - byteCount + compressStart, (byte) 0);
        }
        try {
            // getByAddress takes the raw bytes with no lookup. Its checked UnknownHostException is
            // passed on unchecked through rethrow.
            return InetAddress.getByAddress(address);
        } catch (UnknownHostException e) {
            throw rethrow(e);
        }
    }

    /**
     * The content is encoded as UTF-8 unless the media type names its own charset. A type without
     * one is reparsed with "; charset=utf-8" appended, so "text/plain" becomes "text/plain;
     * charset=utf-8". If that reparse fails, the body carries a null media type.
     */
    public static RequestBody toRequestBody(String content, MediaType mediaType) {
        Charset charset = Charsets.UTF_8;
        if (mediaType != null) {
            Pattern pattern = MediaType.TYPE_SUBTYPE;
            Charset charset2 = mediaType.charset(null);
            if (charset2 == null) {
                String withCharset = mediaType + "; charset=utf-8";
                try {
                    mediaType = parseMediaType(withCharset);
                } catch (IllegalArgumentException e) {
                    mediaType = null;
                }
            } else {
                charset = charset2;
            }
        }
        byte[] bytes = content.getBytes(charset);
        int length = bytes.length;
        // The offset is 0 and the count is the full array length, so this range check always
        // covers exactly the encoded bytes.
        InternalUtil.checkOffsetAndCount(bytes.length, 0, length);
        return new RequestBody(mediaType, length, bytes);
    }

    /**
     * An input type of 0 (TYPE_NULL) means the field declares no editable text class.
     */
    public static boolean hasInputType(EditText editText) {
        return editText.getInputType() != 0;
    }

    /**
     * Both tests are needed: Character.isWhitespace excludes non-breaking spaces such as U+00A0,
     * while Character.isSpaceChar includes them.
     */
    public static final boolean isSpaceLike(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /**
     * getFontMetricsInt(null) returns the font's recommended line spacing. The difference is added
     * as extra spacing with multiplier 1, so a 20 px font set to 28 gets +8, and a smaller target
     * gives a negative extra. Nothing changes when the two are already equal.
     */
    public static void setTextLineHeight(TextView textView, int lineHeight) {
        Extensions.checkNonNegative(lineHeight);
        int fontHeight = textView.getPaint().getFontMetricsInt(null);
        if (lineHeight != fontHeight) {
            textView.setLineSpacing(lineHeight - fontHeight, 1.0f);
        }
    }

    /**
     * With ignoreCase set, characters are compared by their upper-case forms and then by the
     * lower-case forms of those, because some characters match only after the second mapping. For
     * example, 'a' and 'A' are equal only when ignoreCase is true.
     */
    public static final boolean charEquals(char c, char other, boolean ignoreCase) {
        if (c == other) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        char upperCase = Character.toUpperCase(c);
        char upperCase2 = Character.toUpperCase(other);
        return upperCase == upperCase2 || Character.toLowerCase(upperCase) == Character.toLowerCase(upperCase2);
    }

    /**
     * Stores the pause flag in FlowRingView and then calls refreshAnimation on every ring in its
     * static map, so each ring can react to the new value.
     */
    public static void setFlagForAll(boolean paused) {
        FlowRingView.paused = paused;
        Set set = FlowRingView.rings.keySet();
        Iterator it = CollectionUtils.toList(set).iterator();
        while (it.hasNext()) {
            ((FlowRingView) it.next()).refreshAnimation();
        }
    }

    public abstract int clampViewPositionVertical(View child, int top);

    /**
     * Chooses seconds, milliseconds or microseconds by magnitude, rounds to the nearest unit (away
     * from zero for negatives), and right-aligns the result in 6 characters. The 999500 cut-offs
     * send values that would round to 1000 up to the next unit. For example, 1,500,000 ns gives
     * (1,500,000 + 500,000) / 1,000,000 = 2, shown as "  2 ms".
     */
    public static final String formatDuration(long nanos) {
        return String.format("%6s",
                Arrays.copyOf(new Object[]{nanos <= -999500000L ? (nanos - 500000000) / 1000000000 + " s "
                : nanos <= -999500L ? (nanos - 500000) / 1000000 + " ms"
                : nanos <= 0L ? (nanos - 500) / 1000 + " \u00b5s"
                : nanos < 999500L ? (nanos + 500) / 1000 + " \u00b5s"
                : nanos < 999500000L ? (nanos + 500000) / 1000000 + " ms" : (nanos + 500000000) / 1000000000 + " s "}, 1));
    }

    public abstract int clampViewPositionHorizontal(View child, int left);

    @Override
    public void onAttached() {
    }

    @Override
    public void onDetached() {
    }

    public abstract void onDragStateChanged(int state);

    public abstract void onFlingMotion(ConfirmListener listener, float dx, float dy);

    public abstract void onViewPositionChanged(View changedView, int left, int top);

    public abstract void onViewReleased(View releasedChild, float xvel, float yvel);

    /**
     * Both range hooks return 0 by default, meaning no drag range in that direction, until a
     * subclass overrides them.
     */
    public int getViewHorizontalDragRange(View child) {
        return 0;
    }

    public int getViewVerticalDragRange() {
        return 0;
    }

    public abstract boolean tryCaptureView(View child, int pointerId);

    public void onViewAttachedAt(View child, int left) {
    }

    /**
     * min is tested first, so when min > max the result is min. For example, clamp(15, 0, 10)
     * returns 10 and clamp(-3, 0, 10) returns 0.
     */
    public static int clamp(int value, int min, int max) {
        return value < min ? min : value > max ? max : value;
    }

    /**
     * Accepts radixes 2 through 36 inclusive; anything else throws, and the message shows that
     * range.
     */
    public static void checkRadix(int radix) {
        if (2 <= radix && radix < 37) {
            return;
        }
        throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new SteppedRange(2, 36, 1));
    }

    /**
     * Adding or subtracting 0.5 and then truncating rounds halves away from zero. For example, 2.5
     * becomes 3, -2.5 becomes -3, and -2.4 becomes -2.
     */
    public static int roundHalfUp(float value) {
        return (int) (value < 0.0f ? value - 0.5f : value + 0.5f);
    }

    /**
     * Maps a single-bit flag to its bit position, so 16 gives 4. Zero, combined bits such as 3,
     * and values above 256 throw.
     */
    public static int typeToIndex(int type) {
        switch (type) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 4:
                return 2;
            case 8:
                return 3;
            case 16:
                return 4;
            case 32:
                return 5;
            case 64:
                return 6;
            case 128:
                return 7;
            case 256:
                return 8;
            default:
                throw new IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=" + type);
        }
    }

    /**
     * Branches on String.hashCode first and then confirms with equals, because different strings
     * can share a hash. For example, "TLSv1.2" maps to TLS_1_2, and any unlisted name throws
     * IllegalArgumentException.
     */
    public static ResultSink forJavaName(String javaName) {
        int hashCode = javaName.hashCode();
        if (hashCode == 79201641) {
            if (javaName.equals("SSLv3")) {
                return ResultSink.SSL_3_0;
            }
        } else if (hashCode != 79923350) {
            switch (hashCode) {
                case -503070503:
                    if (javaName.equals("TLSv1.1")) {
                        return ResultSink.TLS_1_1;
                    }
                    break;
                case -503070502:
                    if (javaName.equals("TLSv1.2")) {
                        return ResultSink.TLS_1_2;
                    }
                    break;
                case -503070501:
                    if (javaName.equals("TLSv1.3")) {
                        return ResultSink.TLS_1_3;
                    }
                    break;
            }
        } else if (javaName.equals("TLSv1")) {
            return ResultSink.TLS_1_0;
        }
        throw new IllegalArgumentException("Unexpected TLS version: ".concat(javaName));
    }

    /**
     * The type/subtype pattern must match at the start of the string, or IllegalArgumentException
     * is thrown. Parameters are then matched one after another from the end of the previous match,
     * and any text that fails to match also throws. The type is lowercased in Locale.US so the
     * result does not depend on the device locale. For example, "text/plain; charset=utf-8" yields
     * type "text" and parameters ["charset", "utf-8"].
     */
    public static MediaType parseMediaType(String str) {
        Pattern pattern = MediaType.TYPE_SUBTYPE;
        Matcher matcher = pattern.matcher(str);
        if (!matcher.lookingAt()) {
            String message = "No subtype found for: \"" + str + "\"";
            throw new IllegalArgumentException(message.toString());
        }
        String group = matcher.group(1);
        Locale locale = Locale.US;
        String lowerCase = group.toLowerCase(locale);
        String group2 = matcher.group(2);
        group2.toLowerCase(locale);
        ArrayList arrayList = new ArrayList();
        Matcher matcher2 = MediaType.PARAMETER.matcher(str);
        int end = matcher.end();
        while (end < str.length()) {
            matcher2.region(end, str.length());
            if (matcher2.lookingAt()) {
                String name = matcher2.group(1);
                // A match with no name group consumes separators only, so the loop just moves past
                // it.
                if (name == null) {
                    end = matcher2.end();
                } else {
                    // The value comes from group 2 or, when that is absent, group 3. A group-2
                    // value wrapped in single quotes loses the quotes only when it is longer than
                    // 2 characters, so "'abc'" becomes "abc" but "''" stays as it is.
                    String value = matcher2.group(2);
                    if (value == null) {
                        value = matcher2.group(3);
                    } else if (StringChecks.startsWith(value, "'", false) && value.endsWith("'") && value.length() > 2) {
                        value = value.substring(1, value.length() - 1);
                    }
                    // Names and values alternate in the list: name at even indexes, value at odd
                    // indexes.
                    arrayList.add(name);
                    arrayList.add(value);
                    end = matcher2.end();
                }
            } else {
                StringBuilder sb = new StringBuilder("Parameter is not formatted correctly: \"");
                String substring = str.substring(end);
                String message = sb.append(substring).append("\" for: \"").append(str).append('"').toString();
                throw new IllegalArgumentException(message.toString());
            }
        }
        return new MediaType(str, lowerCase, (String[]) arrayList.toArray(new String[0]));
    }

    /**
     * Builds a handshake snapshot from an established session. A missing cipher suite or protocol
     * throws IllegalStateException, while a NULL cipher suite or protocol "NONE" throws
     * IOException. Peer and local certificates become immutable lists, or empty lists when absent.
     */
    public static Handshake handshakeOf(SSLSession session) throws IOException {
        List list;
        List immutableList;
        List emptyList = EmptyLists.EMPTY;
        String cipherSuite = session.getCipherSuite();
        if (cipherSuite == null) {
            throw new IllegalStateException("cipherSuite == null");
        }
        if (cipherSuite.equals("TLS_NULL_WITH_NULL_NULL") || cipherSuite.equals("SSL_NULL_WITH_NULL_NULL")) {
            throw new IOException("cipherSuite == ".concat(cipherSuite));
        }
        CipherSuite suite = CipherSuite.Companion.forJavaName(cipherSuite);
        String protocol = session.getProtocol();
        if (protocol == null) {
            throw new IllegalStateException("tlsVersion == null");
        }
        if ("NONE".equals(protocol)) {
            throw new IOException("tlsVersion == NONE");
        }
        ResultSink tlsVersion = forJavaName(protocol);
        try {
            Certificate[] peerCertificates = session.getPeerCertificates();
            if (peerCertificates != null) {
                list = InternalUtil.immutableListOf(Arrays.copyOf(peerCertificates, peerCertificates.length));
            } else {
                list = emptyList;
            }
        } catch (SSLPeerUnverifiedException unused) {
            list = emptyList;
        }
        Certificate[] localCertificates = session.getLocalCertificates();
        if (localCertificates != null) {
            immutableList = InternalUtil.immutableListOf(Arrays.copyOf(localCertificates, localCertificates.length));
        } else {
            immutableList = emptyList;
        }
        return new Handshake(tlsVersion, suite, immutableList, new CertificateChain(0, list));
    }

    /**
     * Builds a Content-Disposition value from the name and an optional filename, each quoted by
     * appendQuotedString. The header name is checked for characters 33 to 126, and the part is
     * built from that single header and the body.
     */
    public static Part createFormDataPart(String name, String filename, RequestBody body) {
        StringBuilder sb = new StringBuilder();
        sb.append("form-data; name=");
        MediaType formData = MultipartBody.FORM;
        Extensions.appendQuotedString(sb, name);
        if (filename != null) {
            sb.append("; filename=");
            Extensions.appendQuotedString(sb, filename);
        }
        String disposition = sb.toString();
        ArrayList arrayList = new ArrayList(20);
        // 19 is the length of "Content-Disposition", so every character of the header name is
        // checked.
        for (int i = 0; i < 19; i++) {
            char charAt = "Content-Disposition".charAt(i);
            if (33 > charAt || charAt >= 127) {
                String message = InternalUtil.format("Unexpected char %#04x at %d in header name: %s", (int) charAt, i, "Content-Disposition");
                throw new IllegalArgumentException(message.toString());
            }
        }
        arrayList.add("Content-Disposition");
        // The disposition value is trimmed before it is stored as the header value.
        arrayList.add(StringSearch.trim(disposition).toString());
        Headers headers = new Headers((String[]) arrayList.toArray(new String[0]));
        if (headers.get("Content-Type") != null) {
            throw new IllegalArgumentException("Unexpected header: Content-Type");
        }
        if (headers.get("Content-Length") != null) {
            throw new IllegalArgumentException("Unexpected header: Content-Length");
        }
        return new Part(headers, body);
    }

    /**
     * Reads licences/licences.json from assets as UTF-8 and turns each entry of "groups" into a
     * TitledItems of LicenceItem entries. Missing "version", "url" or "note" fields become ""
     * through optString; missing required fields throw JSONException. Every failure is passed on
     * unchecked.
     */
    public static ArrayList loadLicences(LicencesActivity activity) {
        try {
            InputStream stream = activity.getAssets().open("licences/".concat("licences.json"));
            Charset charset = Charsets.UTF_8;
            InputStreamReader reader = new InputStreamReader(stream, charset);
            BufferedReader bufferedReader = new BufferedReader(reader, 8192);
            String json;
            try {
                json = StreamUtils.readText(bufferedReader);
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    StreamUtils.closeFinally(bufferedReader, e);
                }
            }
            bufferedReader.close();
            JSONArray groups = new JSONObject(json).getJSONArray("groups");
            // until(0, n) gives indexes 0 to n-1. Its size also sets the initial capacity of the
            // result list, with 10 used when the size is not known.
            IntSpan groupIndices = Extensions.until(0, groups.length());
            ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(groupIndices, 10));
            Iterator iterator = groupIndices.iterator();
            while (((IntSpanIterator) iterator).hasNext) {
                JSONObject group = groups.getJSONObject(((IntSpanIterator) iterator).nextInt());
                JSONArray items = group.getJSONArray("items");
                String id = group.getString("id");
                IntSpan itemIndices = Extensions.until(0, items.length());
                ArrayList itemList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(itemIndices, 10));
                Iterator itemIterator = itemIndices.iterator();
                while (((IntSpanIterator) itemIterator).hasNext) {
                    JSONObject item = items.getJSONObject(((IntSpanIterator) itemIterator).nextInt());
                    JSONArray texts = item.getJSONArray("texts");
                    String name = item.getString("name");
                    String version = item.optString("version");
                    String licence = item.getString("licence");
                    String copyright = item.getString("copyright");
                    String url = item.optString("url");
                    String note = item.optString("note");
                    IntSpan textIndices = Extensions.until(0, texts.length());
                    ArrayList textList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(textIndices, 10));
                    Iterator textIterator = textIndices.iterator();
                    while (((IntSpanIterator) textIterator).hasNext) {
                        textList.add(texts.getString(((IntSpanIterator) textIterator).nextInt()));
                    }
                    itemList.add(new LicenceItem(name, version, licence, copyright, url, note, textList));
                }
                list.add(new TitledItems(id, itemList));
            }
            return list;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Remembers the headset in "hs_releases" and, for a hold press, in "hs_holds" (at most 12 each).
    public static void saveHoldState(Context context, PressType pressType) {
        // The current Bluetooth audio device's product name is the value recorded in both
        // preference sets.
        String productNameOf = HeadsetAudio.productNameOf(HeadsetAudio.findBluetoothAudioDevice(context));
        Set emptySet = EmptySets.EMPTY;
        SharedPreferences sharedPreferences = HeadsetAudio.prefs;
        Set<String> stringSet = sharedPreferences.getStringSet("hs_releases", emptySet);
        if (stringSet == null) {
            stringSet = emptySet;
        }
        // Nothing is written when the name is already stored. Otherwise the set is read again, the
        // name is added, the list is cut to its first 12 entries in iteration order, and the
        // result is saved with apply, which writes asynchronously.
        if (!stringSet.contains(productNameOf)) {
            SharedPreferences sharedPreferences2 = HeadsetAudio.prefs;
            Set<String> stringSet2 = sharedPreferences2.getStringSet("hs_releases", emptySet);
            if (stringSet2 == null) {
                stringSet2 = emptySet;
            }
            Set set = CollectionUtils.toSet(CollectionUtils.take(CollectionUtils.toList(SetUtils.plus(stringSet2, productNameOf)), 12));
            SharedPreferences sharedPreferences3 = HeadsetAudio.prefs;
            sharedPreferences3.edit().putStringSet("hs_releases", set).apply();
        }
        // Only a HOLD press updates "hs_holds", using the same add-and-trim-to-12 steps, and it
        // stops early when the name is already there.
        if (pressType == PressType.HOLD) {
            SharedPreferences sharedPreferences4 = HeadsetAudio.prefs;
            Set<String> stringSet3 = sharedPreferences4.getStringSet("hs_holds", emptySet);
            if (stringSet3 == null) {
                stringSet3 = emptySet;
            }
            if (stringSet3.contains(productNameOf)) {
                return;
            }
            SharedPreferences sharedPreferences5 = HeadsetAudio.prefs;
            Set<String> stringSet4 = sharedPreferences5.getStringSet("hs_holds", emptySet);
            if (stringSet4 == null) {
                stringSet4 = emptySet;
            }
            Set set2 = CollectionUtils.toSet(CollectionUtils.take(CollectionUtils.toList(SetUtils.plus(stringSet4, productNameOf)), 12));
            SharedPreferences sharedPreferences6 = HeadsetAudio.prefs;
            sharedPreferences6.edit().putStringSet("hs_holds", set2).apply();
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged. The
        // RuntimeException return type lets callers write "throw rethrow(e)" to satisfy the
        // compiler's flow checks.
        throw (T) thrown;
    }
}
